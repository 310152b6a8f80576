/*
 * Sends a finished purchase to the server for verification. Callers set the SDK order id, product
 * id, purchase token and Google order id, then call post. post adds the package name, turns the
 * map into a body string with RequestParamUtil and sends it through GooglePayRequest as the Verify
 * type.
 */
package com.weldatra.paysdk.http.process

import com.lidroid.xutils.http.RequestParams
import com.weldatra.paysdk.bean.SdkDomain
import com.weldatra.paysdk.http.RequestParamUtil
import com.weldatra.paysdk.http.request.GooglePayRequest
import com.weldatra.paysdk.http.request.GooglePayRequest.GooglePayRequestType
import com.weldatra.paysdk.http.request.GooglePayResponse
import com.weldatra.paysdk.utils.MCLog
import java.io.UnsupportedEncodingException
import org.apache.http.entity.StringEntity

class GooglePayVerifyProcess {

    companion object {
        private val TAG = GooglePayVerifyProcess::class.java.simpleName
    }

    var orderId = ""
    var productId = ""
    var purchaseToken = ""
    var googleOrderId =""

    suspend fun post(): GooglePayResponse? {
        val params = HashMap<String, String>()

        params["orderId"] = orderId
        params["product_id"] = productId
        params["purchaseToken"] = purchaseToken
        // googleOrderId goes out under the key google_order_no.
        params["google_order_no"] = googleOrderId
        // The package name is read from the SdkDomain singleton at call time, while the consume
        // request takes it as a constructor argument instead.
        val packageName = SdkDomain.getInstance().packageName
        params["packageName"] = packageName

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

        return GooglePayRequest.request(type = GooglePayRequestType.Verify, params = httpParams)
    }
}
