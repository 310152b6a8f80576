/*
 * Reads promotion settings from the classpath resource /META-INF/mch.properties, whose text is
 * parsed as JSON, and exposes three of its values. The constructor loads the text once and pulls
 * each key out separately, so a missing or malformed key only affects that key's field.
 */
package com.weldatra.paysdk.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class MCPromoteUtils {

    /**
     * These defaults stand when the resource is absent or a key cannot be read: version 0,
     * launch_id "0" and position "1".
     */
    private int promote_game_version = 0;
    private String launch_id="0";
    private String position="1";

    public MCPromoteUtils(){
        String res = getStr();
        if(TextUtils.isEmpty(res)){
            return;
        }
        initJson(res,"source_version");
        initJson(res,"launch_id");
        initJson(res,"position");
    }

    public String getPosition() {
        return position;
    }

    public int getPromote_game_version() {
        return promote_game_version;
    }

    public String getLaunch_id() {
        return launch_id;
    }

    private void initJson(String res,String key) {
        try {
            // The whole text is parsed again for each key. A parse error or a missing key throws
            // JSONException, which leaves source_version and position at their defaults.
            JSONObject rootj = new JSONObject(res);
            if (key.equals("source_version")) {
                promote_game_version = rootj.getInt("source_version");
            }
            if (key.equals("launch_id")) {
                launch_id = rootj.getString("launch_id");
            }
            if(key.equals("position")) {
                position = rootj.getString("position");
            }
        } catch (JSONException e) {
            MCLog.e("MCPromoteUtils Exception",e.toString());
            // A launch_id that is missing or malformed falls back to "0"; the other keys keep it.
            if (key.equals("launch_id")) {
                launch_id = "0";
            }
        }
    }

    private String getStr(){
        InputStream is = null;
        StringBuilder sb = new StringBuilder();
        String strLine;
        try {
            is = getClass().getResourceAsStream("/META-INF/mch.properties");
            // If the resource is missing, is is null and building the reader throws. The empty
            // catch swallows this, so the method returns "" and the constructor keeps all
            // defaults. The reader decodes with the platform default charset.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is));

            // while循环一行行读取，直到读到null（读到末尾）说明读取完毕了。
            while ((strLine = reader.readLine()) != null) {
                sb.append(strLine+"\n");
            }
            return sb.toString();
        } catch (Exception e) {
        }finally {
            // 关闭流
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return "";
    }
}
