/*
 * Creates a payment order on the server before a purchase. The game and user ids come from the
 * constructor, and the rest come from mutable properties that callers fill before calling post.
 * post copies them into a map under the server's snake_case keys, turns it into a body string with
 * RequestParamUtil and sends it through GooglePayRequest as the Create type.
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

class GooglePayCreateProcess(private val gameId: String, private val userId: String) {

    companion object {
        private val TAG = GooglePayCreateProcess::class.java.simpleName
    }

    /**
     * Every property defaults to an empty string and is sent even if it was never set.
     */
    var price = ""
    var productId = ""
    var extend = ""
    var productName = ""
    var productDesc = ""

    var serverName = ""
    var gameServerId = ""
    var roleName = ""
    var roleId = ""
    var roleLevel = ""
    var goodsReserve = ""

    suspend fun post(): GooglePayResponse? {
        val params = HashMap<String, String>()

        params["game_id"] = gameId
        params["user_id"] = userId
        params["price"] = price
        params["product_id"] = productId
        params["extend"] = extend

        params["product_name"] = productName
        params["product_desc"] = productDesc

        params["server_name"] = serverName
        // gameServerId goes out under the key server_id, not game_server_id.
        params["server_id"] = gameServerId
        params["role_name"] = roleName
        params["role_id"] = roleId
        params["role_level"] = roleLevel
        params["goods_reserve"] = goodsReserve

        val postSign = RequestParamUtil.getRequestParamString(params)
        var httpParams: RequestParams? = RequestParams()

        MCLog.e(TAG, "fun#post postSign: $params")

        try {
            httpParams?.setBodyEntity(StringEntity(postSign))
        } catch (e: UnsupportedEncodingException) {
            httpParams = null
            MCLog.e(TAG, "fun#post UnsupportedEncodingException: $e")
        }

        // An encoding failure returns null without contacting the server.
        if (httpParams == null) return null

        return GooglePayRequest.request(type = GooglePayRequestType.Create, params = httpParams)
    }
}
