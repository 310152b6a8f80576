/*
 * Turns a field map into the JSON body of a request. Every value is stored as a string. Then the
 * game id, package name, user id, token and device id are added from SdkDomain,
 * PersonalCenterModel and IMEI, but only for keys the caller left out. Finally the text is escaped
 * to ASCII. A JSON error gives an empty body rather than a partial one.
 */
package com.weldatra.paysdk.http;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.SdkDomain;
import com.weldatra.paysdk.utils.MCLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the body of every request to the platform server: a JSON object of the caller's
 * fields, plus the game, the logged-in user and the device where the caller did not set them.
 */
public class RequestParamUtil {

    private static final String TAG = "RequestParamUtil";

    /** Device id; callers fall back to the Android id while it is empty. */
    public static String IMEI = "";

    public static String getRequestParamString(Map<String, ?> param) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, ?> entry : param.entrySet()) {
                // Values become strings and null becomes "", so a caller's 5 is sent as "5" and
                // the body holds no JSON numbers.
                json.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
            // The caller's keys win, so a map with its own "token" keeps that value instead of the
            // logged-in player's token.
            putIfAbsent(json, "game_id", SdkDomain.getInstance().getGameId());
            putIfAbsent(json, "package_name", SdkDomain.getInstance().getPackageName());
            putIfAbsent(json, "user_id", PersonalCenterModel.getInstance().getUserId());
            putIfAbsent(json, "token", PersonalCenterModel.getInstance().getToken());
            putIfAbsent(json, "imei", IMEI);
        } catch (JSONException e) {
            MCLog.e(TAG, "getRequestParamString: " + e);
            return "";
        }
        return toAscii(json.toString());
    }

    /** Escapes what is not ASCII, so the body reads the same in any charset. */
    private static String toAscii(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    /**
     * The url is only logged; this returns the same body as the one-argument form.
     */
    public static String getRequestParamString(Map<String, ?> param, String url) {
        MCLog.d(TAG, "request to " + url);
        return getRequestParamString(param);
    }

    private static void putIfAbsent(JSONObject json, String key, String value) throws JSONException {
        // A key the caller mapped to null was already stored as "", so has is true for it and the
        // default is not added.
        if (!json.has(key)) {
            json.put(key, value == null ? "" : value);
        }
    }
}
