// A stand-in for xUtils' HttpUtils, not the real library: plain HTTP through HttpURLConnection.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends a request on a worker thread; the callback runs on the main thread. */
public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing, so unlike xUtils, whose send returns an HttpHandler, a request cannot be
     * cancelled once started.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                     RequestCallBack<String> callBack) {
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod(method.name());
                // A GET carries no body
                if (method == HttpRequest.HttpMethod.POST && params != null && params.getBodyEntity() != null) {
                    conn.setDoOutput(true);
                    // The Content-Type is always JSON here, whatever type the entity declares,
                    // while xUtils sends the entity's own content type.
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        params.getBodyEntity().writeTo(out);
                    }
                }
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    String msg = code + " " + conn.getResponseMessage();
                    mainHandler.post(() -> callBack.onFailure(new HttpException(code, msg), msg));
                    return;
                }
                String body;
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    in.transferTo(buf);
                    body = buf.toString(StandardCharsets.UTF_8);
                }
                mainHandler.post(() -> callBack.onSuccess(new ResponseInfo<>(code, body)));
            } catch (Exception e) {
                mainHandler.post(() -> callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage())));
            }
        });
    }
}
