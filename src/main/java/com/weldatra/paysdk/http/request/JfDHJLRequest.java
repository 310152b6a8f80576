package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONObject;

/**
 * Exchanges points. The handler gets DHJL_SUCCESS with the points left (Integer), or
 * DHJL_FAIL with a failure text.
 */
public class JfDHJLRequest {
    public static final int DHJL_SUCCESS = 0x62;
    public static final int DHJL_FAIL = 0x63;
    private static final String TAG = "JfDHJLRequest";

    private final Handler handler;

    public JfDHJLRequest(Handler handler) {
        this.handler = handler;
    }

    public void post(String url, RequestParams params) {
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String response = RequestUtil.getResponse(responseInfo);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    if (code == 200) {
                        int points = json.getJSONObject("data").getInt("points");
                        handler.obtainMessage(DHJL_SUCCESS, points).sendToTarget();
                    } else {
                        noticeFail(MCErrorCodeUtils.getErrorMsg(code));
                    }
                } catch (Exception e) {
                    MCLog.e(TAG, "fun#onSuccess " + e);
                    noticeFail("兑换失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                noticeFail("网络错误 " + msg);
            }
        });
    }

    private void noticeFail(String msg) {
        handler.obtainMessage(DHJL_FAIL, msg).sendToTarget();
    }
}
