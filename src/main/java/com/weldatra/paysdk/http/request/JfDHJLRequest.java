/*
 * Posts through RequestUtil and reports to the constructor's Handler: DHJL_SUCCESS with
 * data.points boxed as an Integer, or DHJL_FAIL with a message. Server codes other than 200 are
 * turned into text by MCErrorCodeUtils. Network failures get a prefix unless netError is null.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCErrorCodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exchanges points. The handler gets DHJL_SUCCESS with the points left (Integer), or
 * DHJL_FAIL with a failure text.
 */
public class JfDHJLRequest {
    public static final int DHJL_SUCCESS = 0x62;
    public static final int DHJL_FAIL = 0x63;

    private final Handler handler;

    public JfDHJLRequest(Handler handler) {
        this.handler = handler;
    }

    public void post(String url, RequestParams params) {
        RequestUtil.post(url, params, new RequestUtil.Answer() {
            @Override
            public void onAnswer(JSONObject json) throws JSONException {
                int code = json.optInt("code");
                if (code == 200) {
                    // getJSONObject and getInt throw out of onAnswer when data or points is
                    // missing, so a 200 answer without them sends no message at all.
                    int points = json.getJSONObject("data").getInt("points");
                    handler.obtainMessage(DHJL_SUCCESS, points).sendToTarget();
                } else {
                    noticeFail(MCErrorCodeUtils.getErrorMsg(code));
                }
            }

            @Override
            public void onFailure(String netError) {
                noticeFail(netError == null ? "兑换失败" : "网络错误 " + netError);
            }
        });
    }

    private void noticeFail(String msg) {
        handler.obtainMessage(DHJL_FAIL, msg).sendToTarget();
    }
}
