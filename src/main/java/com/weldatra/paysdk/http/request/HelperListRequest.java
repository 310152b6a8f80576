package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONObject;

/**
 * Asks for the customer-service contacts. The handler gets HELPER_LIST_SUCCESS with the
 * contacts' JSON array text, or HELPER_LIST_FAIL with a failure text.
 */
public class HelperListRequest {
    public static final int HELPER_LIST_SUCCESS = 0x60;
    public static final int HELPER_LIST_FAIL = 0x61;
    private static final String TAG = "HelperListRequest";

    private final Handler handler;

    public HelperListRequest(Handler handler) {
        this.handler = handler;
    }

    public void post(String url, RequestParams params) {
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String response = RequestUtil.getResponse(responseInfo);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") == 200 && json.optJSONArray("data") != null) {
                        handler.obtainMessage(HELPER_LIST_SUCCESS, json.getJSONArray("data").toString()).sendToTarget();
                    } else {
                        noticeFail("获取客服列表失败 " + json.optInt("code"));
                    }
                } catch (Exception e) {
                    MCLog.e(TAG, "fun#onSuccess " + e);
                    noticeFail("获取客服列表失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                noticeFail("网络错误 " + msg);
            }
        });
    }

    private void noticeFail(String msg) {
        handler.obtainMessage(HELPER_LIST_FAIL, msg).sendToTarget();
    }
}
