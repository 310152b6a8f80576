/*
 * Requests order information by posting a body built from an empty parameter map through
 * GooglePayRequest with the OrderInfo type. post returns null if the body cannot be encoded;
 * otherwise it returns whatever GooglePayRequest returns.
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

class GooglePayOrderInfoProcess {

    companion object {
        private val TAG = GooglePayOrderInfoProcess::class.java.simpleName
    }

    suspend fun post(): GooglePayResponse? {
        val params = HashMap<String, String>()

        // No fields are added, so the body holds only what RequestParamUtil produces from an empty
        // map.
        val postSign = RequestParamUtil.getRequestParamString(params)
        var httpParams: RequestParams? = RequestParams()

        MCLog.e(TAG, "fun#post postSign: $params")

        try {
            httpParams?.setBodyEntity(StringEntity(postSign))
        } catch (e: UnsupportedEncodingException) {
            httpParams = null
            MCLog.e(TAG, "fun#post UnsupportedEncodingException: $e")
        }

        if (httpParams == null) return null

        return GooglePayRequest.request(type = GooglePayRequestType.OrderInfo, params = httpParams)
    }
}
