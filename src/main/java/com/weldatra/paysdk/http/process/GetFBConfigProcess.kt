/*
 * Fetches a Facebook application id and client token from the SDK server, then configures and
 * starts the Facebook SDK and logs an app activation event. post builds a body from an empty
 * parameter map with RequestParamUtil and sends it as an asynchronous xUtils POST. The callback
 * parses the JSON and goes on to setup only when code is 200 and both appid and client_id are
 * non-empty. The shared logger is assigned inside the Facebook init callback, so it stays null
 * until that finishes or if setup never happens.
 */
package com.weldatra.paysdk.http.process

import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.lidroid.xutils.HttpUtils
import com.lidroid.xutils.exception.HttpException
import com.lidroid.xutils.http.RequestParams
import com.lidroid.xutils.http.ResponseInfo
import com.lidroid.xutils.http.callback.RequestCallBack
import com.lidroid.xutils.http.client.HttpRequest
import com.weldatra.open.MCApiFactory
import com.weldatra.paysdk.config.MCHConstant
import com.weldatra.paysdk.http.RequestParamUtil
import com.weldatra.paysdk.http.RequestUtil
import com.weldatra.paysdk.utils.MCLog
import java.io.UnsupportedEncodingException
import org.apache.http.entity.StringEntity
import org.json.JSONObject

object GetFBConfigProcess {

    private val TAG = GetFBConfigProcess::class.java.simpleName
    /**
     * One HttpUtils instance is shared by every post call on this singleton.
     */
    private val http = HttpUtils()

    var logger: AppEventsLogger? = null

    fun post() {
        val params = HashMap<String, String>()
        val postSign = RequestParamUtil.getRequestParamString(params)
        var httpParams: RequestParams? = RequestParams()

        MCLog.e(TAG, "fun#post postSign: $params")

        try {
            httpParams?.setBodyEntity(StringEntity(postSign))
        } catch (e: UnsupportedEncodingException) {
            // Nulling the params marks the encoding failure so the guard below skips the request;
            // nothing is reported to the caller beyond the log.
            httpParams = null
            MCLog.e(TAG, "fun#post UnsupportedEncodingException: $e")
        }

        if (httpParams == null) return
        val url = MCHConstant.getFbConfig

        http.send(HttpRequest.HttpMethod.POST, url, httpParams, object : RequestCallBack<String>() {
            override fun onSuccess(responseInfo: ResponseInfo<String?>) {
                val response = RequestUtil.getResponse(responseInfo)

                // An empty response ends the callback silently, with nothing logged.
                if (response.isEmpty()) return

                try {
                    val json = JSONObject(response)
                    // optInt gives 0 when code is absent or not a number, which falls into the
                    // failure branch and is logged as 0.
                    val code = json.optInt("code")

                    if (code == 200) {
                        val data = json.optJSONObject("data")
                        if (data != null) {
                            val appId = data.optString("appid", "")
                            val clientId = data.optString("client_id", "")

                            // If either value is missing, the Facebook SDK is left untouched and
                            // nothing is logged.
                            if (appId.isEmpty() || clientId.isEmpty()) return

                            MCLog.i(TAG, "Get FB Config Success! AppId: $appId, clientId: $clientId")

                            // Set ahead of sdkInitialize, which runs next with these values in
                            // place.
                            FacebookSdk.setApplicationId(appId)
                            FacebookSdk.setClientToken(clientId)
                            // The lambda runs once the SDK reports it is initialized; only then is
                            // the logger created and the activation event logged and flushed.
                            FacebookSdk.sdkInitialize(MCApiFactory.getMCApi().getContext()) {
                                FacebookSdk.setAutoInitEnabled(true)
                                FacebookSdk.fullyInitialize()
                                logger = AppEventsLogger.newLogger(MCApiFactory.getMCApi().getContext())
                                logger?.logEvent("fb_mobile_activate_app")
                                logger?.flush()
                            }
                        }
                    } else {
                        MCLog.e(TAG, "Get FB Config Fail: $code")
                    }
                } catch (e: Exception) {
                    MCLog.e(TAG, "Parse Response error: $e")
                }
            }

            // Network failures are only logged; there is no retry, and the Facebook SDK stays
            // unconfigured.
            override fun onFailure(e: HttpException, errMsg: String) {
                MCLog.e(TAG, "Get FB Config Fail: $e")
            }
        })
    }
}
