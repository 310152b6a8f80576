/*
 * Holds a login type, an access token and a context, each set through a setter. On post it sends
 * the type and token, encoded by RequestParamUtil, to the third-login address. The Handler passed
 * to post gets LOGIN_SUCCESS with a UserLogin built from the answer's data, or LOGIN_FAIL with a
 * message. The setters must be called before post, since post reads the fields as they stand at
 * that moment. Only the type goes to the log here, not the token.
 */
package com.weldatra.paysdk.http.thirdlogin;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.RequestParamUtil;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with a third party's token (type 6 is Facebook). The handler gets LOGIN_SUCCESS
 * with a {@link UserLogin}, or LOGIN_FAIL with a failure text.
 */
public class ThirdLoginProcess {
    public static final int LOGIN_SUCCESS = 258;
    public static final int LOGIN_FAIL = 259;
    private static final String TAG = "ThirdLoginProcess";

    /**
     * Starts at 0 until setThirdLoginType is called, and is sent as decimal text, so 6 goes out as
     * "6".
     */
    private int thirdLoginType;
    private String accessToken = "";
    private Context context;

    public int getThirdLoginType() {
        return thirdLoginType;
    }

    public void setThirdLoginType(int thirdLoginType) {
        this.thirdLoginType = thirdLoginType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void post(final Handler handler) {
        Map<String, String> postSign = new HashMap<String, String>();
        postSign.put("login_type", String.valueOf(thirdLoginType));
        postSign.put("access_token", accessToken);
        String param = RequestParamUtil.getRequestParamString(postSign);
        MCLog.w(TAG, "fun#post login_type:" + thirdLoginType);

        RequestParams requestParams = new RequestParams();
        try {
            // When encoding fails, nothing is sent and LOGIN_FAIL arrives through the Handler,
            // just as it does for a server refusal.
            requestParams.setBodyEntity(new StringEntity(param));
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            handler.obtainMessage(LOGIN_FAIL, "登录失败").sendToTarget();
            return;
        }
        RequestUtil.post(MCHConstant.INSTANCE.getThirdLogin(), requestParams, new RequestUtil.Answer() {
            @Override
            public void onAnswer(JSONObject json) throws JSONException {
                // The failure text carries the code; for example, a 401 answer sends the failure
                // text followed by " 401".
                if (json.optInt("code") != 200) {
                    handler.obtainMessage(LOGIN_FAIL, "登录失败 " + json.optInt("code")).sendToTarget();
                    return;
                }
                JSONObject data = json.getJSONObject("data");
                // user_id is required, since getString throws without it. The other fields fall
                // back to optString's empty text or optInt's 0.
                UserLogin user = new UserLogin(data.getString("user_id"), data.optString("account"),
                        data.optString("token"), data.optString("small_id"),
                        data.optString("birthday"), data.optInt("age_status"),
                        data.optString("extra_param"));
                handler.obtainMessage(LOGIN_SUCCESS, user).sendToTarget();
            }

            @Override
            public void onFailure(String netError) {
                handler.obtainMessage(LOGIN_FAIL, netError == null ? "登录失败" : "网络错误 " + netError).sendToTarget();
            }
        });
    }
}
