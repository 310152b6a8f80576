/*
 * Sends the payment-backend POST calls that create, verify and consume Google Play orders and that
 * list unconsumed ones, and turns each reply into a GooglePayResponse. request suspends the caller
 * and picks the endpoint from the request type. The HTTP callback then resumes through one of the
 * handle methods. A reply counts as success only when its JSON code is 200. On other codes,
 * Consume failures get fixed texts and the other types report the raw code. The type of the
 * response's data field depends on the request type and the outcome.
 */
package com.weldatra.paysdk.http.request

import com.lidroid.xutils.HttpUtils
import com.lidroid.xutils.exception.HttpException
import com.lidroid.xutils.http.RequestParams
import com.lidroid.xutils.http.ResponseInfo
import com.lidroid.xutils.http.callback.RequestCallBack
import com.lidroid.xutils.http.client.HttpRequest
import com.weldatra.paysdk.config.MCHConstant
import com.weldatra.paysdk.http.RequestUtil
import com.weldatra.paysdk.utils.MCLog
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONArray
import org.json.JSONObject

object GooglePayRequest {
    /**
     * Only ErrorNet comes from the transport failure callback. ErrorServer covers empty bodies,
     * non-200 codes, a missing data field and JSON parse exceptions.
     */
    enum class GooglePayResponseStatus {
        /**
         * 请求成功
         */
        Success,
        /**
         * 请求出错,网络失败
         */
        ErrorNet,
        /**
         * 请求出错,服务器返回错误
         */
        ErrorServer
    }

    enum class GooglePayRequestType {
        /**
         * 创建平台商订单号
         */
        Create,
        /**
         * 校验订单接口
         */
        Verify,
        /**
         * 消耗订单
         */
        Consume,
        /**
         * 查询未消耗订单
         */
        OrderInfo,
    }

    private const val TAG : String = "GooglePayRequest"
    /**
     * One HttpUtils instance is shared by every request made through this object.
     */
    private val http = HttpUtils()

    /**
     * 请求Google支付相关操作
     */
    suspend fun request(type: GooglePayRequestType, params: RequestParams): GooglePayResponse {
        // Suspends until the HTTP callback resumes the continuation, and each branch below resumes
        // it once, since a second resume makes suspendCoroutine throw. On success, data holds the
        // out_trade_no string for Create and Verify, a GooglePayConsumeData or false for Consume,
        // and a list of GoogleNotConsumeOrder for OrderInfo. On any failure, data holds a message
        // string.
        return suspendCoroutine { continuation ->
            val path = when(type) {
                GooglePayRequestType.Create -> MCHConstant.googlePayCreate
                GooglePayRequestType.Verify -> MCHConstant.googlePayVerify
                GooglePayRequestType.Consume -> MCHConstant.googlePayConsume
                GooglePayRequestType.OrderInfo -> MCHConstant.googlePayOrderInfo
            }
            MCLog.i(TAG, "request: $path")

            // Every type is sent as POST with the caller's params unchanged; only the URL differs.
            http.send(HttpRequest.HttpMethod.POST, path, params, object : RequestCallBack<String> () {
                override fun onSuccess(responseInfo: ResponseInfo<String>) {
                    val response: String = RequestUtil.getResponse(responseInfo)
                    // An empty body from RequestUtil.getResponse is reported as a server error,
                    // not a network error.
                    if (response.isEmpty()) {
                        handleFail(continuation, GooglePayResponseStatus.ErrorServer, "解析失败")
                    } else {
                        try {
                            val data: JSONObject = JSONObject(response)
                            // optInt yields 0 when code is absent or not numeric, so such a reply
                            // takes the non-200 path, for example with the message 服务器错误：0.
                            val code = data.optInt("code")
                            // 接口返回成功
                            if (code == 200) {
                                // OrderInfo reads data as an array and the other types read it as
                                // an object. A data field of the wrong shape comes back null and
                                // is handled inside each handler.
                                when(type) {
                                    GooglePayRequestType.Create -> {
                                        handleCreateResponse(continuation, data.optJSONObject("data"))
                                    }
                                    GooglePayRequestType.Verify -> {
                                        handleVerifyResponse(continuation, data.optJSONObject("data"))
                                    }
                                    GooglePayRequestType.Consume -> {
                                        handleConsumeResponse(continuation, data.optJSONObject("data"))
                                    }
                                    GooglePayRequestType.OrderInfo -> {
                                        handleOrderInfoResponse(continuation, data.optJSONArray("data"))
                                    }
                                }
                            } else {
                                // Only Consume failures are mapped to fixed texts by
                                // handleConsumeFail; the other types report the numeric code.
                                if (type == GooglePayRequestType.Consume) {
                                    handleConsumeFail(continuation, code)
                                } else {
                                    val msg: String = "服务器错误：$code"
                                    handleFail(continuation, GooglePayResponseStatus.ErrorServer, msg)
                                }
                            }
                        } catch (e: Exception) {
                            // A body that is not valid JSON throws from the JSONObject constructor
                            // and ends here, carrying the exception message.
                            handleFail(continuation, GooglePayResponseStatus.ErrorServer, "解析失败： ${e.message}")
                        }
                    }
                }

                override fun onFailure(e: HttpException, msg: String) {
                    MCLog.e(TAG, "onFailure $msg, $e")
                    handleFail(continuation, GooglePayResponseStatus.ErrorNet, "网络错误: $msg")
                }
            })
        }
    }

    /**
     * Needs a data object and returns its out_trade_no. optString gives an empty string if that
     * key is missing, and that still counts as Success.
     */
    private fun handleCreateResponse(continuation: Continuation<GooglePayResponse>, data: JSONObject?) {
        if (data != null) {
            // 创建订单成功
            val orderId: String = data.optString("out_trade_no")
            continuation.resume(GooglePayResponse(GooglePayResponseStatus.Success, orderId))
        } else {
            handleFail(continuation, GooglePayResponseStatus.ErrorServer, "返回参数解析失败")
        }
    }

    /**
     * Same handling as handleCreateResponse, applied to the verify reply.
     */
    private fun handleVerifyResponse(continuation: Continuation<GooglePayResponse>, data: JSONObject?) {
        if (data != null) {
            // 订单校验成功
            val orderId: String = data.optString("out_trade_no")
            continuation.resume(GooglePayResponse(GooglePayResponseStatus.Success, orderId))
        } else {
            handleFail(continuation, GooglePayResponseStatus.ErrorServer, "返回参数解析失败")
        }
    }

    private fun handleConsumeResponse(continuation: Continuation<GooglePayResponse>, data: JSONObject?) {
        if (data != null) {
            // 订单消耗成功
            val firstPay: Int = data.optInt("first_pay", 0)
            val firstDayPay: Int = data.optInt("first_day_pay", 0)
            val consumeData: GooglePayConsumeData = GooglePayConsumeData(firstPay == 1, firstDayPay == 1)
            continuation.resume(GooglePayResponse(GooglePayResponseStatus.Success, consumeData))
        } else {
            // A code-200 consume reply without a data object still succeeds, but with data set to
            // Boolean false instead of a GooglePayConsumeData, so callers must check the type.
            continuation.resume(GooglePayResponse(GooglePayResponseStatus.Success, false))
        }
    }

    /**
     * status is the reply's code. The result is always ErrorServer, with a text chosen from that
     * code.
     */
    private fun handleConsumeFail(continuation: Continuation<GooglePayResponse>, status: Int) {
        var info = "服务器错误"
        when(status) {
            // 1057 keeps the default text 服务器错误, the same as any unlisted code.
            1057 -> {}
            1125 -> info = "凭证不存在"
            1130 -> info = "订单不存在"
            1133 -> info = "订单已消耗"
        }
        continuation.resume(GooglePayResponse(GooglePayResponseStatus.ErrorServer, info))
    }

    /**
     * Common exit for failures: the message string becomes the response data.
     */
    private fun handleFail(continuation: Continuation<GooglePayResponse>, status: GooglePayResponseStatus, msg: String) {
        continuation.resume(GooglePayResponse(status, msg))
    }

    private fun handleOrderInfoResponse(continuation: Continuation<GooglePayResponse>, data: JSONArray?) {
        if (data != null) {
            // 查询未消耗订单成功
            val orders: ArrayList<GoogleNotConsumeOrder> = ArrayList()
            val count: Int = data.length()
            for (i in 0..count) {
                val order: JSONObject? = data.optJSONObject(i)
                // Entries that are not JSON objects are skipped. A missing pay_order_number or
                // receipt becomes an empty string.
                if (order != null) {
                    val orderId: String = order.optString("pay_order_number", "")
                    val token: String = order.optString("receipt", "")
                    orders.add(GoogleNotConsumeOrder(orderId, token))
                }
            }

            // An empty array still yields Success, with an empty list.
            continuation.resume(GooglePayResponse(GooglePayResponseStatus.Success, orders))
        } else {
            handleFail(continuation, GooglePayResponseStatus.ErrorServer, "返回参数解析失败")
        }
    }
}
