/*
 * Wraps xUtils' HttpUtils for POST requests to the platform server. post sends the params, trims
 * the text answer and parses it as a JSON object for the caller's Answer. A network error reaches
 * onFailure with the library's message. An answer that cannot be parsed, an empty one included,
 * reaches onFailure with null, so callers can tell the two cases apart.
 */
package com.weldatra.paysdk.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the platform server's answer: the JSON text of {"code", "msg", "data"}, or "" when
 * there is none.
 */
public class RequestUtil {
    private static final String TAG = "RequestUtil";

    /** What a request does with the server's answer, on the main thread. */
    public interface Answer {
        /** The answer's JSON; a JSONException counts as an unreadable answer. */
        void onAnswer(JSONObject json) throws JSONException;

        /** The network's error text, or null when the answer could not be read. */
        void onFailure(String netError);
    }

    public static String getResponse(String body) {
        // Null becomes "" and surrounding whitespace is cut, so a body of " {}\n" parses as an
        // empty object.
        return body == null ? "" : body.trim();
    }

    public static String getResponse(ResponseInfo<String> responseInfo) {
        // A null ResponseInfo is handled like an empty body.
        return responseInfo == null ? "" : getResponse(responseInfo.result);
    }

    /** Posts to the platform server and hands its answer on. */
    public static void post(String url, RequestParams params, final Answer answer) {
        // A new HttpUtils is created for each request.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // An empty answer gives new JSONObject(""), which throws, so it is reported
                    // through onFailure(null) like any other answer that cannot be read.
                    answer.onAnswer(new JSONObject(getResponse(responseInfo)));
                } catch (JSONException e) {
                    MCLog.e(TAG, url + " answer: " + e);
                    answer.onFailure(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                MCLog.e(TAG, url + " failed: " + msg);
                answer.onFailure(msg);
            }
        });
    }
}
