/*
 * Sends a POST for the current user and game that carries the value from setNum as field p, with
 * type fixed at 3. post puts the fields into a map and turns them into a body string with
 * RequestParamUtil. It wraps that string in a StringEntity and passes it, with the handler, to
 * JfDHJLRequest at the JFDHJL address. setNum must be called first, or p is sent as null.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.SdkDomain;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.RequestParamUtil;
import com.weldatra.paysdk.http.request.JfDHJLRequest;
import com.weldatra.paysdk.utils.MCLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class DHJLProcess {

	private static final String TAG = "DHJLProcess";

    private String num;

    public void setNum(String num){
        this.num = num;
    }

	public DHJLProcess() {

	}

	public void post(Handler handler) {
		if(handler == null){
			MCLog.e(TAG, "fun#post handler is null");
			return;
		}

		Map<String, String> postSign = new HashMap<String, String>();
		postSign.put("user_id", PersonalCenterModel.getInstance().getUserId());
		postSign.put("game_id",SdkDomain.getInstance().getGameId());
		postSign.put("p",num);
		postSign.put("type","3");

		String param = RequestParamUtil.getRequestParamString(postSign);
		// An empty body string stops the call here, before any request is made, so the handler is
		// never passed on.
		if(TextUtils.isEmpty(param)){
			MCLog.e(TAG, "fun#post param is null");
			return;
		}

		RequestParams requestParams = new RequestParams();
		MCLog.w(TAG, "fun#post postSign:" + postSign.toString());

		try {
			requestParams.setBodyEntity(new StringEntity(param));
		} catch (UnsupportedEncodingException e) {
			// Setting the params to null sends an encoding failure to the logged else branch
			// below, so no request is sent.
			requestParams = null;
			MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
		}
		if (requestParams != null) {
			JfDHJLRequest requestProcess = new JfDHJLRequest(handler);
			requestProcess.post(MCHConstant.INSTANCE.getJFDHJL(), requestParams);
		} else {
            MCLog.e(TAG, "fun#post RequestParams is null");
		}
	}
}
