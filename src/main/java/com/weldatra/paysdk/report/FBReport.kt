/*
 * Sends install, checkout, purchase, first-pay and custom events to the Facebook App Events
 * logger, and also records purchases on a backend endpoint. The logger is built lazily, and only
 * if the Facebook SDK is already initialised. Otherwise it stays null, every logger call becomes a
 * no-op, and because lazy caches that null, a later SDK initialisation does not enable logging.
 * reportPaySuccess also launches recordFBReportStatus on an IO coroutine scope. That posts to
 * MCHConstant.fbReportUrl through OkHttp, and its errors are only logged.
 */
package com.weldatra.paysdk.report

import android.os.Bundle
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.weldatra.open.MCApiFactory.getMCApi
import com.weldatra.paysdk.config.MCHConstant
import com.weldatra.paysdk.http.RequestParamUtil
import com.weldatra.paysdk.http.RequestUtil
import com.weldatra.paysdk.utils.MCLog
import com.weldatra.paysdk.utils.SharedPreferencesUtils
import com.weldatra.paysdk.utils.awaitResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.math.BigDecimal
import java.util.Currency

object FBReport : ReportInterface {

    private val logger: AppEventsLogger? by lazy {
        if (FacebookSdk.isInitialized())
            AppEventsLogger.newLogger(getMCApi().context)
        else
            null
    }

    override fun reportInstall() {
        // setFirstStart runs even when logger is null, so an install seen before SDK
        // initialisation is not logged.
        if (SharedPreferencesUtils.getInstance()
                .getFirstStart(getMCApi().context)
        ) {
            logger?.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT)
            logger?.flush()
            SharedPreferencesUtils.getInstance()
                .setFirstStart(getMCApi().context)
        }
    }

    override fun reportLaunch() {
    }

    override fun reportStartPay(
        paySum: Double,
        contentType: String,
        contentId: String,
        numItem: Int,
        paymentInfoAvailable: Boolean,
        currency: String
    ) {
        val params = Bundle()
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType)
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId)
        params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItem)
        params.putInt(AppEventsConstants.EVENT_PARAM_PAYMENT_INFO_AVAILABLE, if (paymentInfoAvailable) 1 else 0)
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency)
        // paySum becomes the event's value to sum; the boolean above is stored as 1 or 0 because
        // the parameter is an int.
        logger?.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, paySum, params)
    }

    override fun reportPaySuccess(
        paySum: Double,
        numItems: Int,
        contentType: String,
        contentId: String,
        currency: String,
        orderNum: String
    ) {
        MCLog.d(TAG, "reportPaySuccess:{$paySum, $currency, $orderNum}")
        val params = Bundle()
        params.putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, numItems)
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType)
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId)
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, currency)
        try {
            // Currency.getInstance throws for an unknown code, which jumps to the outer catch and
            // also skips the backend record. BigDecimal(Double) keeps the exact binary value, so
            // 0.1 arrives as 0.1000000000000000055511151231257827….
            logger?.logPurchase(
                BigDecimal(paySum),
                Currency.getInstance(currency),
                params
            )
            // The backend call runs after logPurchase, with price as paySum.toString(), such as
            // 9.99 giving "9.99".
            scope.launch {
                // Exceptions thrown by the network call, including those from awaitResponse, are
                // caught here and only logged.
                try {
                    recordFBReportStatus("pay", "0", paySum.toString(), orderNum)
                } catch (e: Exception) {
                    MCLog.e(TAG, "recordFBReportStatus error: $e")
                }
            }
        } catch (e: Exception) {
            MCLog.e(TAG, "reportPaySuccess error: $e")
        }
    }

    override fun reportFirstPay(uid: String) {
        val params = Bundle()
        params.putString("uid", uid)
        logger?.logEvent("dodo_first_pay", params)
        logger?.flush()
    }

    override fun commonReport(params: HashMap<String, Any>) {
        val evParams = Bundle()
        // A missing "eventName" key gives the literal name "null", since toString on a null Any?
        // returns "null".
        val eventName = params["eventName"].toString()
        MCLog.i(TAG, "commonReport eventName: $eventName param: $params")
        // Every other entry is sent as a string parameter, whatever its original type.
        params.forEach { (param, value) ->
            if (param != "eventName") {
                evParams.putString(param, value.toString())
            }
        }
        logger?.logEvent(eventName, evParams)
        logger?.flush()
    }

    private const val TAG = "FBReport"
    private val client: OkHttpClient by lazy {
        OkHttpClient()
    }
    /**
     * Runs the backend reporting on the IO dispatcher, apart from the caller's thread.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    suspend private fun recordFBReportStatus(
        eventName: String,
        status: String,
        price: String,
        orderNum: String
    ) {
        val params: HashMap<String, String> = HashMap()
        params["event_name"] = eventName
        params["status"] = status
        params["price"] = price
        params["order_num"] = orderNum

        val url = MCHConstant.fbReportUrl
        val json = RequestParamUtil.getRequestParamString(params, url)
        val request = Request.Builder()
            .url(url)
            .post(json.toRequestBody())
            .build()
        val call = client.newCall(request)
        val response = call.awaitResponse()
        if (!response.isSuccessful) {
            MCLog.e(TAG, "recordFBReportStatus error: $response")
            // Failed responses are closed explicitly; on success, string() reads the body and
            // closes it.
            response.close()
        } else{
            try {
                val result = RequestUtil.getResponse(response.body!!.string())
                MCLog.i(TAG, "recordFBReportStatus ret: ${JSONObject(result)}")
            } catch (e: Exception) {
                MCLog.e(TAG, "recordFBReportStatus error: $e")
            }
        }
    }
}
