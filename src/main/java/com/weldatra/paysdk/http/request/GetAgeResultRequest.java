/*
 * Posts the caller's url and params through RequestUtil. On a 200 answer it copies data's
 * age_status and birthday into AuthenticationResult's static fields, then tells the real-name
 * callback registered with MCApiFactory's api. The AuthenticationResult instance passed on carries
 * nothing of its own, because the values are read from the statics, so they must be set before the
 * call. Non-200 codes and network failures are only logged, and no callback is made.
 */
package com.weldatra.paysdk.http.request;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.AuthenticationResult;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.RealNameAuthenticationCallback;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the player's age result from the server into {@link AuthenticationResult} and tells the
 * game's real-name callback (on the main thread).
 */
public class GetAgeResultRequest {
    private static final String TAG = "GetAgeResultRequest";

    public void post(String url, RequestParams params) {
        RequestUtil.post(url, params, new RequestUtil.Answer() {
            @Override
            public void onAnswer(JSONObject json) throws JSONException {
                if (json.optInt("code") != 200) {
                    MCLog.e(TAG, "获取实名结果失败：" + json.optInt("code"));
                    return;
                }
                // getJSONObject throws when data is missing, which skips both the statics and the
                // callback.
                JSONObject data = json.getJSONObject("data");
                AuthenticationResult.AgeStatus = data.optInt("age_status");
                AuthenticationResult.UserBirthday = data.optString("birthday", "");
                RealNameAuthenticationCallback callback = MCApiFactory.getMCApi().getRealNameCallback();
                if (callback != null) {
                    callback.authenticationResult(new AuthenticationResult());
                }
            }

            @Override
            public void onFailure(String netError) {
                MCLog.e(TAG, "获取实名结果失败：" + netError);
            }
        });
    }
}
