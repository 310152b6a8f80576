/*
 * Wraps Play Billing's callback APIs in coroutine and Flow form. connectionAsFlow turns
 * startConnection into a flow of response codes, and that flow is ended by cancellation when setup
 * fails or the service disconnects. waitUntilReady polls isReady with delayed retries.
 * queryPurchases suspends until the in-app purchase query answers.
 */
package com.weldatra.paysdk.bean.pay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.weldatra.paysdk.utils.MCLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * @Description 扩展方法
 */
suspend fun BillingClient.connectionAsFlow(): Flow<Int> = callbackFlow {
    startConnection(object : BillingClientStateListener {
        override fun onBillingServiceDisconnected() {
            // Emits -1 before cancelling, so collectors see a disconnect code before the flow
            // ends.
            trySend(-1)
            cancel(CancellationException("onBillingServiceDisconnected"))
        }

        override fun onBillingSetupFinished(result: BillingResult) {
            val responseCode = result.responseCode
            trySend(responseCode)
            // An OK setup leaves the flow open; any other code is emitted first and then ends it.
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                cancel(CancellationException("onBillingSetupFinished failed with responseCode=$responseCode"))
            }
        }
    })
    // Suspends until the flow is cancelled or collection stops; the empty block does nothing on
    // close.
    awaitClose { }
}

fun BillingClient.waitUntilReady(retryDelay: Long = 500): Flow<BillingClient> {
    // Allows at most three checks. If isReady stays false, the default delay gives checks at about
    // 0, 500 and 1000 ms, and then the RuntimeException reaches the collector.
    return flow {
        if (!isReady) {
            throw RuntimeException("Not ready")
        }
        emit(this@waitUntilReady)
    }.retry(2) { e ->
        // Waits before every decision, retrying only on RuntimeException
        (e is RuntimeException).also { delay(retryDelay) }
    }
}

suspend fun BillingClient.queryPurchases(): List<Purchase>? = suspendCancellableCoroutine {
    // Only one-time in-app products are queried; subscriptions are not included.
    val param = QueryPurchasesParams.newBuilder()
        .setProductType(BillingClient.ProductType.INAPP)
        .build()
    this.queryPurchasesAsync(param) { result, purchases ->
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            it.resume(purchases, null)
        } else {
            MCLog.e("BillingClient","queryPurchases fail: ${result.responseCode} ${result.debugMessage}")
            // A failed query resolves to null instead of throwing, so callers must treat null as
            // failure.
            it.resume(null, null)
        }
    }
}
