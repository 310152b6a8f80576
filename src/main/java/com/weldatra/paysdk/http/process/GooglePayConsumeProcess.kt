/*
 * Sends a consume request for an order: post puts orderId and the package name passed at
 * construction into a map, turns it into a body string with RequestParamUtil and sends it through
 * GooglePayRequest as the Consume type. Callers must set orderId first, since it defaults to an
 * empty string and is sent as is.
 */
package com.weldatra.paysdk.http.process

import com.lidroid.xutils.http.RequestParams
import com.weldatra.paysdk.http.RequestParamUtil
import com.weldatra.paysdk.http.request.GooglePayRequest
import com.weldatra.paysdk.http.request.GooglePayRequest.GooglePayRequestType
import com.weldatra.paysdk.http.request.GooglePayResponse
import com.weldatra.paysdk.utils.MCLog
import java.io.UnsupportedEncodingException
import org.apache.http.entity.StringEntity

class GooglePayConsumeProcess(private val packageName: String) {

    companion object {
        private val TAG = GooglePayConsumeProcess::class.java.simpleName
    }

    var orderId = ""

    suspend fun post(): GooglePayResponse? {
        val map = HashMap<String, String>()

        map["orderId"] = orderId
        map["packageName"] = packageName

        val postSign = RequestParamUtil.getRequestParamString(map)
        var params: RequestParams? = RequestParams()

        MCLog.e(TAG, "fun#post postSign: $map")

        try {
            params?.setBodyEntity(StringEntity(postSign))
        } catch (e: UnsupportedEncodingException) {
            params = null
            MCLog.e(TAG, "fun#post UnsupportedEncodingException: $e")
        }

        // Null here means only that the body could not be encoded; a caller cannot tell it apart
        // from a null result of the request itself.
        if (params == null) return null

        return GooglePayRequest.request(type = GooglePayRequestType.Consume, params = params)
    }
}
