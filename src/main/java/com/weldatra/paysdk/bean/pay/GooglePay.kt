/*
 * Drives one Google Play payment. pay builds a GooglePayFlow from the order, connects it and
 * starts it, then watches its states on the main thread until the first end state. It then
 * disconnects and answers the game. If an earlier unfinished purchase turns up on the way, it is
 * continued in place, and its own end state ends this payment.
 */
package com.weldatra.paysdk.bean.pay

import android.app.Activity
import com.weldatra.open.OrderInfo
import com.weldatra.open.PayCallback
import com.weldatra.paysdk.utils.MCLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Runs one payment through a [GooglePayFlow] to its end and answers the game. */
object GooglePay {
    private const val TAG = "GooglePay"

    /**
     * Any of these states stops the wait. Only PURCHASED counts as paid; FAILED and DISCONNECTED
     * both answer "-1".
     */
    private val endStates = setOf(GooglePayState.PURCHASED, GooglePayState.FAILED, GooglePayState.DISCONNECTED)

    /** The callback gets "0" when paid, "-1" when not, on the main thread. */
    fun pay(activity: Activity, order: OrderInfo, callback: PayCallback) {
        // Null strings become "", and the int amount is passed as text, so an amount of 600 is
        // sent as "600".
        val flow = GooglePayFlow(
            activity, false, order.productId ?: "", order.amount.toString(), order.extendInfo ?: "",
            order.productName ?: "", order.productDesc ?: "", order.serverName ?: "",
            order.gameServerId ?: "", order.roleName ?: "", order.roleId ?: "", order.roleLevel ?: "",
            order.goodsReserve ?: ""
        )
        // startConnection is called before start; stopConnection is called only after an end state
        // arrives.
        flow.startConnection()
        val states = flow.start()
        // A new scope on the main dispatcher for each payment, which is why the game's callback
        // runs on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            val end = states.first {
                MCLog.i(TAG, "pay state: $it")
                // An unfinished purchase is finished first; its end ends this payment
                if (it.state == GooglePayState.HAS_UNFINISHED_ORDER) flow.continueUnfinishedOrder()
                // The predicate logs every state and picks the first end state.
                // HAS_UNFINISHED_ORDER is not an end state, so the wait goes on after it.
                it.state in endStates
            }
            flow.stopConnection()
            callback.callback(if (end.state == GooglePayState.PURCHASED) "0" else "-1")
        }
    }
}
