package com.weldatra.paysdk.http;

import com.lidroid.xutils.http.ResponseInfo;

/**
 * Reads the platform server's answer: the JSON text of {"code", "msg", "data"}, or "" when
 * there is none.
 */
public class RequestUtil {

    public static String getResponse(String body) {
        return body == null ? "" : body.trim();
    }

    public static String getResponse(ResponseInfo<String> responseInfo) {
        return responseInfo == null ? "" : getResponse(responseInfo.result);
    }
}
