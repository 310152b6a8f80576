/*
 * Sends a POST with no fields to the GetAgeResult address through GetAgeResultRequest. No handler
 * is taken and nothing is returned, so any result is left to GetAgeResultRequest itself.
 */
package com.weldatra.paysdk.http.process;

import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.RequestParamUtil;
import com.weldatra.paysdk.http.request.GetAgeResultRequest;
import com.weldatra.paysdk.utils.MCLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class GetAgeResultProcess {

    private static final String TAG = "GetAgeResultProcess";

    public GetAgeResultProcess() {

    }

    public void post() {

        // The map stays empty, so the body is whatever RequestParamUtil gives for no entries. If
        // that string is empty, nothing is sent.
        Map<String, String> postSign = new HashMap<String, String>();

        String param = RequestParamUtil.getRequestParamString(postSign);
        if(TextUtils.isEmpty(param)){
            MCLog.e(TAG, "请求失败：post param is null");
            return;
        }

        RequestParams requestParams = new RequestParams();
        MCLog.w(TAG, "fun#post postSign:" + postSign.toString());

        try {
            requestParams.setBodyEntity(new StringEntity(param));
        } catch (UnsupportedEncodingException e) {
            // An encoding failure sets the params to null, so the check below logs it and skips
            // the request.
            requestParams = null;
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
        }
        if (requestParams != null) {
            GetAgeResultRequest requestProcess = new GetAgeResultRequest();
            requestProcess.post(MCHConstant.INSTANCE.getGetAgeResult(), requestParams);
        } else {
            MCLog.e(TAG, "fun#post RequestParams is null");
        }
    }
}
