/*
 * Reads the game's settings from the JSON text in the assets file xggameinfo.txt and hands out
 * single values by key through one shared instance. Each public getter calls getValue. On first
 * use, getValue reads the file through getStr and keeps both the raw text and the parsed
 * JSONObject in fields. Later calls are answered from those fields, so the file is read and parsed
 * at most once per instance.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetsUtils {
    private static final String TAG = "AssetsUtils";
    /**
     * Created lazily by getInstance, so every caller shares the cached text and the parsed object.
     */
    private static AssetsUtils instance;
    private String jsonStr;
    private JSONObject jsonObject;

    public static AssetsUtils getInstance() {
        if (instance == null) {
            instance = new AssetsUtils();
        }
        return instance;
    }

    /**
     * 取游戏ID
     */
    public String getGameID(Context act) {
        return getValue(act, "gameid");
    }

    /**
     * 取游戏名称
     */
    public String getGameName(Context act) {
        return getValue(act, "gamename");
    }

    /**
     * 取APPID
     */
    public String getGameAppID(Context act) {
        return getValue(act, "gameappid");
    }

    /**
     * 取游戏Key(用来取游戏详情)
     */
    public String getGameKey(Context act) {
        return getValue(act, "access_key");
    }

    /**
     * 取游戏详情接口中的游戏url
     */
    public String getGameUrl(Context act) {
        return getValue(act, "gameurl");
    }

    /**
     * 取网游url
     */
    public String getWebGameUrl(Context act) {
        return getValue(act, "web_game_url");
    }

    /**
     * 取Adjust token
     */
    public String getAdjustToken(Context act) {
        return getValue(act, "adjust_token");
    }

    /**
     * 取平台服务器地址
     */
    public String getServerUrl(Context act) {
        return getValue(act, "sdk_server_url");
    }

    /**
     * 解析
     */
    private String getValue(Context act, String key) {
        // A failed read stores an empty string rather than null, so the file is not read again.
        // Parsing that string then fails on every call, which gives "" for each key.
        if (jsonStr == null) {
            jsonStr = getStr(act);
            MCLog.e(TAG, "读取信息：" + jsonStr);
        }
        try {
            if (jsonObject != null) {
                // getString throws JSONException for a missing key, which lands in the catch below
                // and yields an empty string.
                return jsonObject.getString(key);
            }
            jsonObject = new JSONObject(jsonStr);

            return jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            MCLog.e(TAG, "游戏参数读取失败");
            return "";
        }
    }

    /**
     * 读取assets目录中的xggameinfo.txt文件，该文件名跟对接文档一致
     */
    private String getStr(Context act) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = act.getResources().getAssets();
        try {
            InputStream stream = am.open("xggameinfo.txt");
            InputStreamReader isr = new InputStreamReader(stream, "UTF-8");
            String line;
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                // Each line gets a trailing newline, so a two-line file comes back as "a\nb\n";
                // JSON parsing ignores the extra whitespace.
                sb.append(line + "\n");
            }
            br.close();
            isr.close();
            stream.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            MCLog.e(TAG, "游戏参数文件读取失败，请参阅对接文档，检查参数文件路径配置是否正确");
            return "";
        }
    }
}
