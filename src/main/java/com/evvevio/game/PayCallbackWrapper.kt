/*
 * Turns each SDK payment result into a short toast and a reply to the JavaScript caller.
 */
package com.evvevio.game

import android.content.Context
import android.util.Log
import android.widget.Toast

import com.evvevio.jsbridge.JSCallback
import com.weldatra.open.PayCallback

class PayCallbackWrapper(private val context: Context, private val jsCallback: JSCallback) : PayCallback {
    companion object {
        private const val TAG = "PayCallback"
    }

    override fun callback(result: String?) {
        Log.i(TAG, "pay result: $result")
        // 0----支付成功
        // 其他---支付失败
        var msg = "支付失败"
        var callbackResult = "0"
        // Only the string "0" counts as success and is sent to the page as "1"; any other value,
        // including null, is sent as "0".
        if ("0" == result) {
            msg = "支付成功"
            callbackResult = "1"
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        jsCallback.call(hashMapOf("result" to callbackResult))
    }
}
