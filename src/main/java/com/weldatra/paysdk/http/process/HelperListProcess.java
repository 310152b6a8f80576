/*
 * Posts the current user id and game id to the HelperList address. post checks the handler, builds
 * the field map and turns it into a string with RequestParamUtil. It wraps that string as the body
 * and passes it, with the handler, to HelperListRequest.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.SdkDomain;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.RequestParamUtil;
import com.weldatra.paysdk.http.request.HelperListRequest;
import com.weldatra.paysdk.utils.MCLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class HelperListProcess {

	private static final String TAG = "HelperListProcess";

	public HelperListProcess() {

	}

	public void post(Handler handler) {
		// A null handler stops the call before any field is read or any request is made.
		if(handler == null){
			MCLog.e(TAG, "fun#post handler is null");
			return;
		}

		Map<String, String> postSign = new HashMap<String, String>();
		postSign.put("user_id", PersonalCenterModel.getInstance().getUserId());
		postSign.put("game_id",SdkDomain.getInstance().getGameId());

		String param = RequestParamUtil.getRequestParamString(postSign);
		if(TextUtils.isEmpty(param)){
			MCLog.e(TAG, "fun#post param is null");
			return;
		}

		RequestParams requestParams = new RequestParams();
		MCLog.w(TAG, "fun#post postSign:" + postSign.toString());

		try {
			requestParams.setBodyEntity(new StringEntity(param));
		} catch (UnsupportedEncodingException e) {
			// On an encoding failure the params are set to null, so the else branch logs it and no
			// request is sent.
			requestParams = null;
			MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
		}
		if (requestParams != null) {
			HelperListRequest requestProcess = new HelperListRequest(handler);
			requestProcess.post(MCHConstant.INSTANCE.getHelperList(), requestParams);
		} else {
            MCLog.e(TAG, "fun#post RequestParams is null");
		}
	}
}
