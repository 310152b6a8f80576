package com.weldatra.paysdk.http.request;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.open.AuthenticationResult;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.RealNameAuthenticationCallback;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONObject;

/**
 * Reads the player's age result from the server into {@link AuthenticationResult} and tells the
 * game's real-name callback (on the main thread).
 */
public class GetAgeResultRequest {
    private static final String TAG = "GetAgeResultRequest";

    public void post(String url, RequestParams params) {
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(RequestUtil.getResponse(responseInfo));
                    if (json.optInt("code") != 200) {
                        MCLog.e(TAG, "获取实名结果失败：" + json.optInt("code"));
                        return;
                    }
                    JSONObject data = json.getJSONObject("data");
                    AuthenticationResult.AgeStatus = data.optInt("age_status");
                    AuthenticationResult.UserBirthday = data.optString("birthday", "");
                } catch (Exception e) {
                    MCLog.e(TAG, "获取实名结果失败：" + e);
                    return;
                }
                RealNameAuthenticationCallback callback = MCApiFactory.getMCApi().getRealNameCallback();
                if (callback != null) {
                    callback.authenticationResult(new AuthenticationResult());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                MCLog.e(TAG, "获取实名结果失败：" + msg);
            }
        });
    }
}
