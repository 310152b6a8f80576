/*
 * Posts the request through RequestUtil and reports to the Handler given at construction.
 * HELPER_LIST_SUCCESS carries the data array as text, and HELPER_LIST_FAIL carries a message. A
 * 200 answer without a data array counts as a failure, and its text includes the code.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.http.RequestUtil;

import org.json.JSONObject;

/**
 * Asks for the customer-service contacts. The handler gets HELPER_LIST_SUCCESS with the
 * contacts' JSON array text, or HELPER_LIST_FAIL with a failure text.
 */
public class HelperListRequest {
    public static final int HELPER_LIST_SUCCESS = 0x60;
    public static final int HELPER_LIST_FAIL = 0x61;

    private final Handler handler;

    public HelperListRequest(Handler handler) {
        this.handler = handler;
    }

    public void post(String url, RequestParams params) {
        RequestUtil.post(url, params, new RequestUtil.Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                if (json.optInt("code") == 200 && json.optJSONArray("data") != null) {
                    handler.obtainMessage(HELPER_LIST_SUCCESS, json.optJSONArray("data").toString()).sendToTarget();
                } else {
                    noticeFail("获取客服列表失败 " + json.optInt("code"));
                }
            }

            @Override
            public void onFailure(String netError) {
                // A null netError gets the plain failure text; any other value is shown after a
                // network-error prefix.
                noticeFail(netError == null ? "获取客服列表失败" : "网络错误 " + netError);
            }
        });
    }

    private void noticeFail(String msg) {
        handler.obtainMessage(HELPER_LIST_FAIL, msg).sendToTarget();
    }
}
