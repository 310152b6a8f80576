/*
 * Builds a request body from a RoleInfo's seven fields with RequestParamUtil, posts it to the
 * upload-role address through RequestUtil, and turns the answer into one string for the game's
 * UploadRoleCallBack. The role is stored in PersonalCenterModel's channel-and-game record only on
 * a 200 code, so the kept role is one the server accepted. The callback gets "1" on success, the
 * server's code on any other answer, and null when the body can't be built or the request fails.
 */
package com.weldatra.paysdk.http.process;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.RoleInfo;
import com.weldatra.open.UploadRoleCallBack;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.RequestParamUtil;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Sends the game's role to the server and keeps it as the player's current role. The callback
 * gets "1", the server's code, or null when the server can't be reached (on the main thread).
 */
public class UploadRoleProcess {
    private static final String TAG = "UploadRoleProcess";

    public void post(final RoleInfo roleInfo, final UploadRoleCallBack callBack) {
        Map<String, String> postSign = new HashMap<String, String>();
        postSign.put("server_id", roleInfo.serverId);
        postSign.put("server_name", roleInfo.serverName);
        postSign.put("role_id", roleInfo.roleId);
        postSign.put("role_name", roleInfo.roleName);
        postSign.put("role_level", roleInfo.roleLevel);
        postSign.put("role_combat", roleInfo.roleCombat);
        postSign.put("reserve", roleInfo.playerReserve);
        String param = RequestParamUtil.getRequestParamString(postSign);
        MCLog.w(TAG, "fun#post postSign:" + postSign);

        RequestParams requestParams = new RequestParams();
        try {
            // If the text can't be encoded, nothing is sent and the callback gets null at once, on
            // the calling thread.
            requestParams.setBodyEntity(new StringEntity(param));
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
            callBack.onUploadComplete(null);
            return;
        }
        RequestUtil.post(MCHConstant.INSTANCE.getUploadRole(), requestParams, new RequestUtil.Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                // optInt gives 0 when code is missing or not a number, so such an answer reaches
                // the callback as "0".
                int code = json.optInt("code");
                if (code == 200) {
                    // A refusal leaves the earlier role in place; for example, a 1000 code keeps
                    // the old role and answers "1000".
                    PersonalCenterModel.getInstance().getChannelAndGame().setRoleInfo(roleInfo);
                    callBack.onUploadComplete("1");
                } else {
                    callBack.onUploadComplete(String.valueOf(code));
                }
            }

            @Override
            public void onFailure(String netError) {
                // A network failure gives null, the same as a body that can't be built, so the
                // callback can't tell the two apart.
                callBack.onUploadComplete(null);
            }
        });
    }
}
