package com.weldatra.paysdk.utils

import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * 扩展Okhttp：协程
 */
@OptIn(ExperimentalCoroutinesApi::class) // resume's onCancellation, to close a response nobody takes
suspend fun Call.awaitResponse(): Response {
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation {
            // Cancelling the coroutine also cancels the HTTP call, so the request does not keep
            // running.
            cancel()
        }

        enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                continuation.resumeWithException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // The caller must close this response; it is closed here when the caller was
                // cancelled before it arrived.
                continuation.resume(response) { response.close() }
            }
        })
    }
}
