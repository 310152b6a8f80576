/*
 * Tests the SDK's Google Play payment against TestEnv's server and a BillingClient whose store
 * each test sets up with resetStore, approveNextPurchase and addOwnedPurchase. Each test logs in
 * fresh and stops GooglePayCheckTimer, so a purchase is finished only by the pay call or by one
 * GooglePayFlow check run by hand. The checks follow a pay from its answer through the server's
 * order record and reports, and check that refused or unfinished cases end in the expected state.
 */
package com.evvevio.fzqst

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.evvevio.fzqst.TestEnv.server
import com.evvevio.fzqst.TestEnv.waitUntil
import com.evvevio.game.MainActivity
import com.weldatra.open.MCApiFactory
import com.weldatra.open.OrderInfo
import com.weldatra.paysdk.bean.PersonalCenterModel
import com.weldatra.paysdk.bean.SdkDomain
import com.weldatra.paysdk.bean.pay.GooglePayCheckTimer
import com.weldatra.paysdk.bean.pay.GooglePayFlow
import com.weldatra.paysdk.bean.pay.GooglePayState
import com.weldatra.paysdk.http.process.GooglePayConsumeProcess
import com.weldatra.paysdk.http.process.GooglePayCreateProcess
import com.weldatra.paysdk.http.request.GooglePayRequest.GooglePayResponseStatus
import com.weldatra.paysdk.http.request.GooglePayResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class PayTest {

    private lateinit var activity: MainActivity

    @Before
    fun logIn() {
        // The store is emptied before login so owned purchases from an earlier test can't reach
        // this test's flow.
        BillingClient.resetStore()
        activity = TestEnv.loggedIn("fb-token-pay")
        // The real timer's 60 s ticks would race these tests' purchases; its check runs here by hand
        GooglePayCheckTimer.stop()
    }

    /** Runs [block] off the main thread (the SDK's HTTP answers come on it) and waits for its result. */
    private fun <T : Any> await(block: suspend () -> T): T {
        // result stays null until block returns, so the wait ends only on a value, which T : Any
        // keeps non-null.
        var result: T? = null
        CoroutineScope(Dispatchers.IO).launch { result = block() }
        waitUntil("result") { result != null }
        return result!!
    }

    /** Pays as the page's "Pay" handler does and returns the callback's answer. */
    private fun pay(productId: String): String {
        // An amount of 499 comes back as 4.99 in the pay report and as "499" on the server's
        // order.
        val order = OrderInfo().apply {
            this.productId = productId
            productName = "Gold"
            amount = 499
            roleId = "r1"
            extendInfo = "ext-1"
        }
        var answer: String? = null
        // The answer is "0" for a paid purchase and "-1" for an unpaid or unknown product.
        MCApiFactory.getMCApi().pay(activity, order) { answer = it }
        waitUntil("pay answer") { answer != null }
        return answer!!
    }

    private fun consumeOnServer(orderId: String): GooglePayResponse = await {
        GooglePayConsumeProcess(activity.packageName).apply { this.orderId = orderId }.post()!!
    }

    @Test
    fun paidPurchaseIsCreatedVerifiedAndConsumed() {
        // Only reports after this count belong to this pay, so the earlier ones are dropped.
        val reportsBefore = server.fbReports().size
        BillingClient.approveNextPurchase()
        assertEquals("0", pay("fzqst_gold_300"))

        // The pay-success report names the order; the server holds it as consumed
        waitUntil("pay report") { server.fbReports().drop(reportsBefore).any { it["event_name"] == "pay" } }
        val report = server.fbReports().drop(reportsBefore).first { it["event_name"] == "pay" }
        assertEquals("4.99", report["price"])
        val order = server.order(report["order_num"])!!
        assertEquals("consumed", order["status"])
        assertEquals(PersonalCenterModel.getInstance().userId, order["user_id"])
        assertEquals("fzqst_gold_300", order["product_id"])
        assertEquals("499", order["price"])
        assertEquals("ext-1", order["extend"])

        // A second consume of the same order is refused (1133)
        val again = consumeOnServer(report["order_num"]!!)
        assertEquals(GooglePayResponseStatus.ErrorServer, again.status)
        assertEquals("订单已消耗", again.data)
    }

    @Test
    fun unpaidOrUnknownProductAnswersFailure() {
        assertEquals("-1", pay("fzqst_gold_60")) // the stand-in store cancels: unpaid
        assertEquals("-1", pay("no_such_product")) // the store doesn't know it
    }

    @Test
    fun ownedPurchaseOfAProductTheStoreDropsLeavesThePayAlone() {
        // The old order is already owned when the pay starts, yet the new purchase still answers
        // "0".
        BillingClient.addOwnedPurchase("retired_product", "GP-old-order")
        BillingClient.approveNextPurchase()
        assertEquals("0", pay("fzqst_gold_300"))
    }

    @Test
    fun checkFinishesAnUnfinishedPurchase() {
        // An order is created on the server first, then its id is put in the store as owned but
        // not consumed, which is the unfinished state the check looks for.
        val orderId = await {
            GooglePayCreateProcess(SdkDomain.getInstance().gameId, PersonalCenterModel.getInstance().userId)
                .apply { productId = "fzqst_gold_60"; price = "99" }.post()!!.data as String
        }
        BillingClient.addOwnedPurchase("fzqst_gold_60", orderId)

        // One tick of GooglePayCheckTimer's task
        val flow = GooglePayFlow(activity, true)
        flow.startConnection()
        // start gives a flow of states; first keeps reading until one of the three end states, and
        // asks the flow to continue whenever it reports an unfinished order.
        val states = flow.start()
        val end = await {
            states.first {
                if (it.state == GooglePayState.HAS_UNFINISHED_ORDER) flow.continueUnfinishedOrder()
                it.state in setOf(GooglePayState.NO_UNFINISHED_ORDER, GooglePayState.FAILED, GooglePayState.PURCHASED)
            }
        }
        flow.stopConnection()
        assertEquals(GooglePayState.PURCHASED, end.state)
        assertEquals("consumed", server.order(orderId)!!["status"])
    }

    @Test
    fun aNewCheckTimerStartLetsTheEarlierActivityGo() {
        // A timer of its own: logIn stops the shared one before each test
        val timer = TestEnv.loadAgain(GooglePayCheckTimer::class.java)
        val instance = timer.getField("INSTANCE").get(null)
        val start = timer.getMethod("start", Activity::class.java)
        // Only a weak reference to the first activity is kept, so it can be collected once the
        // timer drops it after the second start.
        val first = WeakReference(Activity())
        start.invoke(instance, first.get())
        start.invoke(instance, Activity())
        try {
            // System.gc is requested on each round, and the wait ends when the weak reference
            // clears.
            waitUntil("the first activity let go") { System.gc(); first.get() == null }
        } finally {
            // The copy's timer is stopped even when the wait fails, so it doesn't keep ticking
            // into later tests.
            timer.getMethod("stop").invoke(instance)
        }
    }
}
