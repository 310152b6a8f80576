/*
 * Sets up the Adjust SDK from a token read from assets, and forwards activity resume and pause
 * events to it. It also reports the device's ad identifiers to a backend each time attribution
 * changes. init must run first: it sets the initialized flag that gates onResume and onPaused, and
 * it registers the listener that starts tryReportADID. That path reads both IDs and posts them
 * from reportAttribution, using the shared OkHttp client on the shared IO scope.
 */
package com.weldatra.paysdk.adjust

import android.app.Application
import android.content.Context
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.weldatra.open.MCApiFactory
import com.weldatra.paysdk.config.MCHConstant
import com.weldatra.paysdk.http.RequestParamUtil
import com.weldatra.paysdk.http.RequestUtil
import com.weldatra.paysdk.utils.AssetsUtils
import com.weldatra.paysdk.utils.MCLog
import com.weldatra.paysdk.utils.awaitResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

object AdjustManager {
    private const val TAG = "AdjustManager"

    /**
     * Stays false when no token is configured, so the lifecycle forwards do nothing.
     */
    private var initialized = false
    private val client = OkHttpClient()
    private val scope = CoroutineScope(Dispatchers.IO)

    fun init(application: Application) {
        val adjustToken = AssetsUtils.getInstance().getAdjustToken(application)
        // An empty token skips all Adjust setup and leaves initialized false.
        if (adjustToken.isEmpty()) {
            return
        }

        // When MCApiFactory.isDebug is set, events go to the Adjust sandbox; otherwise they go to
        // production.
        val env =
            if (MCApiFactory.isDebug) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION
        val config = AdjustConfig(application, adjustToken, env)
        config.setLogLevel(LogLevel.DEBUG)
        // Runs on every attribution change, so the same IDs can be reported more than once.
        config.setOnAttributionChangedListener {
            tryReportADID(application)
        }
        Adjust.onCreate(config)

        initialized = true
    }

    fun onResume() {
        if (initialized) {
            Adjust.onResume()
        }
    }

    fun onPaused() {
        if (initialized) {
            Adjust.onPause()
        }
    }

    private fun tryReportADID(context: Context) {
        MCLog.i(TAG, "tryReportADID")
        Adjust.getGoogleAdId(context) { googleAdID ->
            val adjustADID = Adjust.getAdid()
            MCLog.i(TAG, "googleAdID: $googleAdID, adjustADID: $adjustADID")
            // Nothing is sent until Adjust has assigned an ADID. A missing Google ad ID is still
            // sent, as an empty string.
            adjustADID?.let {
                scope.launch {
                    // Network and parsing errors are logged here instead of escaping the launched
                    // coroutine.
                    try {
                        reportAttribution(googleAdID, adjustADID)
                    } catch (e: Exception) {
                        MCLog.e(TAG, "reportAttribution error: $e")
                    }
                }
            }
        }
    }

    private suspend fun reportAttribution(gpsID: String?, adid: String?) {
        MCLog.i(TAG, "reportAttribution gpsID: $gpsID, ADID: $adid")

        val param = HashMap<String, String?>()
        param["gps_adid"] = gpsID ?: ""
        param["ad_eqpt_id"] = adid
        val url = MCHConstant.getAttributionUrl()

        val body = RequestParamUtil.getRequestParamString(param, url).toRequestBody()
        val request = Request.Builder().url(url).post(body).build()
        val call = client.newCall(request)

        val response = call.awaitResponse()
        // A non-2xx reply is logged and closed, and its body is never read.
        if (!response.isSuccessful) {
            MCLog.e(TAG, "reportAttribution error: $response")
            response.close()
            return
        }

        try {
            // string() reads and closes the body. The unwrapped result must be JSON object text,
            // or JSONObject throws into the catch below.
            val ret = RequestUtil.getResponse(response.body!!.string())
            MCLog.i(TAG, "reportAttribution ret: ${JSONObject(ret)}")
        } catch (e: Exception) {
            MCLog.e(TAG, "reportAttribution error: $e")
        }
    }

}
