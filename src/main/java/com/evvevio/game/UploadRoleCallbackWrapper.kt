/*
 * Reports a role-upload result: shows a toast for any result other than "1", then passes the
 * result to the JSCallback.
 */
package com.evvevio.game

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.evvevio.jsbridge.JSCallback
import com.weldatra.open.UploadRoleCallBack

class UploadRoleCallbackWrapper(private val context: Context, private val jsCallback: JSCallback) : UploadRoleCallBack {
    override fun onUploadComplete(result: String?) {
        Log.i(TAG, "onUploadComplete result: $result")
        if (result != "1") {
            Toast.makeText(context, "上傳角色失敗", Toast.LENGTH_SHORT).show()
        }
        // A null result reaches the JSCallback as "0", under the key "result".
        jsCallback.call(hashMapOf("result" to (result ?: "0")))
    }

    companion object {
        private const val TAG: String = "UploadRoleCallback"
    }
}
