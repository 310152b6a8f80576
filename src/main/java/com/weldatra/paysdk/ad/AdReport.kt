package com.weldatra.paysdk.ad

import android.content.Context
import android.provider.Settings

import com.weldatra.paysdk.bean.PersonalCenterModel
import com.weldatra.paysdk.config.MCHConstant
import com.weldatra.paysdk.http.RequestParamUtil
import com.weldatra.paysdk.http.RequestUtil
import com.weldatra.paysdk.utils.MCLog
import com.weldatra.paysdk.utils.awaitResponse

import java.io.IOException
import java.util.HashMap
import java.util.concurrent.CancellationException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import org.json.JSONObject

/* Class Report ad status -> server */
class AdReport(context: Context, adType: String, unitCode: String) {
    // Constant type and status
    companion object {
        /**
         * Type and status values are sent to the server as they stand, with statuses sent as
         * strings, so changing them changes the reported data.
         */
        const val AD_TYPE_OPEN = "open"
        const val AD_TYPE_BANNER = "banner"
        const val AD_TYPE_INSERT = "insert"
        const val AD_TYPE_REWARD = "video"
        const val AD_STATUS_START = 0
        const val AD_STATUS_FINISH = 1
        const val AD_STATUS_CANCEL = 2
        const val AD_STATUS_FAIL = 3
        private const val TAG = "AdReport"
    }

    // MARK: - Variable -

    private val client = OkHttpClient()

    // Param
    private val paramMap: HashMap<String, String>
    /**
     * Sent as "ts" on every report. Set it before reporting, for example playTime 15 sends "15".
     */
    var playTime: Int = 0
    /**
     * Empty until a successful response carries a non-empty "data.ad_id"; later reports then send
     * that id.
     */
    private var adId = ""

    // MARK: - Function -

    // Constructor
    init {
        paramMap = HashMap()
        paramMap["ad_type"] = adType
        paramMap["unit_code"] = unitCode

        // Fall back to the android id when no IMEI is set
        if (RequestParamUtil.IMEI.isEmpty()) RequestParamUtil.IMEI = Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        // Role and server ids are only added for rewarded ads with role info; other reports omit
        // those keys.
        if (adType == AD_TYPE_REWARD) {
            val roleInfo = PersonalCenterModel.getInstance().channelAndGame.roleInfo
            if (roleInfo != null) {
                paramMap["role_id"] = roleInfo.roleId
                paramMap["server_id"] = roleInfo.serverId
            }
        }
    }

    // Report current ad status, use async handle
    fun reportEvent(status: Int) {
        // Status, ad id and play time are overwritten on each call, so one instance can report
        // several statuses in turn.
        fillParam(status)
        post()
    }

    // Report current ad status, use sync handle
    suspend fun reportEventSync(status: Int): Boolean {
        fillParam(status)
        return postSync()
    }

    // MARK: - Internal -

    // Post
    private fun post() {
        val request = this.createRequest()
        // Call request
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                MCLog.e(TAG, "call server fail: $e")
            }

            // Runs on an OkHttp worker thread, not the main thread.
            override fun onResponse(call: Call, response: Response) {
                handleResponse(response)
            }
        })
    }

    // Handle response
    private fun handleResponse(response: Response): Boolean {
        // Check response error
        if (!response.isSuccessful) {
            MCLog.e(TAG, "call server fail: $response")
            response.close()
            return false
        }

        // Decode response data
        return try {
            val responseStr = response.body!!.string()
            val root = JSONObject(RequestUtil.getResponse(responseStr))
            val code = root.optInt("code")
            // The HTTP status alone is not enough; the decoded JSON must also carry code 200.
            if (code != 200) {
                // Handle server error with code
                MCLog.e(TAG, "call server code error: $code")
                false
            } else {
                // Handle success
                MCLog.i(TAG, "Ad Report Success")
                val data = root.optJSONObject("data")
                val interAdId = data?.optString("ad_id", "")
                // An empty or missing id keeps the previous one instead of clearing it.
                if (!interAdId.isNullOrEmpty()) adId = interAdId
                true
            }
        } catch (e: Exception) {
            // Handle common error
            MCLog.e(TAG, "call server fail: $e")
            false
        }
    }

    // Post sync
    private suspend fun postSync(): Boolean {
        val request = this.createRequest()
        return try {
            val call = client.newCall(request)
            val response = call.awaitResponse()
            handleResponse(response)
        } catch (e: Exception) {
            // Network and decoding failures both come back as false rather than throwing; the
            // caller's cancellation goes on to the caller.
            if (e is CancellationException) throw e
            false
        }
    }

    // Fill all need param
    private fun fillParam(status: Int) {
        // Update status and ad
        paramMap["status"] = status.toString()
        paramMap["ad_id"] = adId
        paramMap["ts"] = playTime.toString()
    }

    // Create post request
    private fun createRequest(): Request {
        val reportUrl = MCHConstant.adReport
        val body =
            RequestParamUtil.getRequestParamString(paramMap, reportUrl).toRequestBody(null)
        MCLog.i(TAG, "Report Param: $paramMap")

        val requestBuilder = Request.Builder().url(reportUrl)
        return requestBuilder.post(body).build()
    }
}
