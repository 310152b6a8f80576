/*
 * Fetches customer-support contact details over HTTP and delivers the result to the caller's
 * Handler instead of returning it. request() serialises an empty parameter map into a string body
 * and sends it with GET to MCHConstant.googleHelper. The callback parses the JSON reply and posts
 * message 592 with an OverseaHelperData holding four strings. Other outcomes go through fail(),
 * which posts message 593. Callers must read the outcome from the Handler, because request()
 * returns before the response arrives.
 */
package com.weldatra.paysdk.http.request

import android.os.Handler
import com.lidroid.xutils.HttpUtils
import com.lidroid.xutils.exception.HttpException
import com.lidroid.xutils.http.RequestParams
import com.lidroid.xutils.http.ResponseInfo
import com.lidroid.xutils.http.callback.RequestCallBack
import com.lidroid.xutils.http.client.HttpRequest
import com.weldatra.paysdk.config.MCHConstant
import com.weldatra.paysdk.http.RequestParamUtil
import com.weldatra.paysdk.http.RequestUtil
import com.weldatra.paysdk.utils.MCLog
import org.apache.http.entity.StringEntity
import org.json.JSONObject
import java.io.UnsupportedEncodingException

class OverseaHelperRequest(private val handler: Handler) {

    private val http: HttpUtils = HttpUtils()

    fun request() {

        val paramHashMap: HashMap<String, Any> = HashMap<String, Any>()

        val param = RequestParamUtil.getRequestParamString(paramHashMap)

        var requestParams: RequestParams? = RequestParams()
        try {
            // The StringEntity constructor declares UnsupportedEncodingException, so building the
            // body is guarded.
            requestParams!!.bodyEntity = StringEntity(param)
        } catch (e: UnsupportedEncodingException) {
            MCLog.e(TAG, "fun#post UnsupportedEncodingException: $e")
            fail()
            // A null here skips the send block below and takes the elvis branch.
            requestParams = null
        }

        requestParams?.let {
            http.send(
                HttpRequest.HttpMethod.GET,
                MCHConstant.googleHelper,
                it,
                object : RequestCallBack<String>() {
                    override fun onSuccess(responseInfo: ResponseInfo<String>) {
                        val response = RequestUtil.getResponse(responseInfo)
                        if (response.isEmpty()) {
                            fail()
                            return
                        }

                        try {
                            val json = JSONObject(response)
                            // optInt yields 0 when "code" is absent or not numeric, so such
                            // replies end up in fail("0").
                            val code = json.optInt("code")
                            if (code == 200) {
                                val data = json.optJSONObject("data")
                                if (data != null) {
                                    // Each field defaults to an empty string, so a partly filled
                                    // data object still counts as success.
                                    val fbId = data.optString("fb", "")
                                    val fbUrl = data.optString("fb_link", "")
                                    val lineLink = data.optString("line", "")
                                    val wechat = data.optString("wechat", "")
                                    // 592: helper info loaded
                                    handler.obtainMessage(592, OverseaHelperData(fbId, fbUrl, lineLink, wechat)).let { m -> handler.sendMessage(m) }
                                }
                                else{
                                    fail()
                                }
                            }
                            else {
                                fail("$code")
                            }
                        } catch (e: Exception) {
                            // Reached when the response is not valid JSON, because the JSONObject
                            // constructor throws.
                            fail()
                        }
                    }

                    override fun onFailure(e: HttpException?, errMsg: String?) {
                        // A null errMsg becomes an empty string, so the posted text then ends with
                        // a trailing space.
                        fail(errMsg ?: "")
                    }
                }
            )
        } ?: let {
            fail()
        }
    }

    /**
     * The message text is the fixed prefix, a space and the optional detail, such as the non-200
     * code.
     */
    private fun fail(message: String = "") {
        // 593: loading helper info failed
        handler.obtainMessage(593, "獲取客服信息失敗 $message").let { m -> handler.sendMessage(m) }
    }

    companion object {
        private const val TAG = "OverseaHelperRequest"
    }

}
