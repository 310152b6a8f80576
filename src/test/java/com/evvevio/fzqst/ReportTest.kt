/*
 * Robolectric tests of what the pay SDK reports as the game starts and pays: the Facebook
 * settings, the install event, pay records, an unreachable server, the Adjust attribution and the
 * install referrer. Each test starts MainActivity through TestEnv.launch, which points
 * MCHConstant.baseUrl at the one shared PlatformServer, so tests pick their own records out by a
 * unique key. FacebookSdk, the stub Adjust and the cached settings are process-wide, so the tests
 * set back what they change.
 */
package com.evvevio.fzqst

import com.adjust.sdk.Adjust
import com.evvevio.fzqst.TestEnv.server
import com.evvevio.fzqst.TestEnv.waitUntil
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsConstants
import com.weldatra.paysdk.config.MCHConstant
import com.weldatra.paysdk.report.InstallReferrer
import com.weldatra.paysdk.report.ReportManager
import com.weldatra.paysdk.utils.AssetsUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class ReportTest {

    @Test
    fun facebookTakesTheServersConfig() {
        // Starts from another id so the wait below can pass only once the launch has put the
        // server's id in its place.
        FacebookSdk.setApplicationId("app-settings-id")
        TestEnv.launch()
        waitUntil("facebook config") { FacebookSdk.getApplicationId() == "100000000000002" }
        assertEquals("0123456789abcdef0123456789abcdef", FacebookSdk.getClientToken())
        assertTrue(FacebookSdk.isInitialized())
    }

    @Test
    fun installIsReportedOnTheFirstStartOnly() {
        // Facebook writes each event it creates to the log when asked to
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        try {
            TestEnv.launch()
            // The second launch plays a second start, and both starts' log lines are counted
            // below, so exactly one match means the second start created no install event.
            TestEnv.launch()
        } finally {
            // Set back in finally because FacebookSdk is process-wide and later tests would
            // otherwise keep logging every event.
            FacebookSdk.removeLoggingBehavior(LoggingBehavior.APP_EVENTS)
            FacebookSdk.setIsDebugEnabled(false)
        }
        val installs = ShadowLog.getLogs().filter {
            it.msg.startsWith("Created app event") && it.msg.contains(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT)
        }
        assertEquals(1, installs.size)
    }

    @Test
    fun paySuccessIsRecordedOnTheServer() {
        TestEnv.launch()
        // The nanoTime suffix keeps the order number unique on the shared server, so single()
        // below cannot meet a record left by an earlier test.
        val orderNo = "GP-report-${System.nanoTime()}"
        ReportManager.reportPaySuccess(4.99, 1, "gem", "gem_pack_1", "USD", orderNo)
        waitUntil("pay record") { server.fbReports().any { it["order_num"] == orderNo } }
        val record = server.fbReports().single { it["order_num"] == orderNo }
        assertEquals("pay", record["event_name"])
        assertEquals("4.99", record["price"])
    }

    @Test
    fun payRecordThatCantReachTheServerIsOnlyLogged() {
        TestEnv.launch()
        // Set after the launch, which points baseUrl back at the server; ServerSocket(0) takes a
        // free port and use() closes it again, so the connect is refused.
        MCHConstant.baseUrl = "http://localhost:${ServerSocket(0).use { it.localPort }}/" // nothing listens there
        ReportManager.reportPaySuccess(4.99, 1, "gem", "gem_pack_1", "USD", "GP-offline")
        waitUntil("the failure in the log") {
            ShadowLog.getLogsForTag("MCSDK_FBReport").any { it.msg.startsWith("recordFBReportStatus error: java.net.ConnectException") }
        }
        // and the records after it still go out
        TestEnv.useServer()
        ReportManager.reportPaySuccess(4.99, 1, "gem", "gem_pack_1", "USD", "GP-online")
        waitUntil("the next record") { server.fbReports().any { it["order_num"] == "GP-online" } }
    }

    @Test
    fun attributionReachesTheServerWithTheAdidOnlyWithAToken() {
        TestEnv.launch() // init sets Adjust up; the resume starts its session
        // The stub Adjust makes the adid on the first resume after onCreate, and setup() resumes
        // the activity, so it is set here.
        val adid = Adjust.getAdid()!!
        waitUntil("attribution") { server.attributions().any { it["ad_eqpt_id"] == adid } }
        // The stub's getGoogleAdId answers null, so the record is expected to carry an empty
        // gps_adid.
        assertEquals("", server.attributions().single { it["ad_eqpt_id"] == adid }["gps_adid"])

        // A start with no adjust_token must not set Adjust up again (that would start a new session)
        val assets = AssetsUtils.getInstance()
        // The copy made through toString gets the blank token, leaving the cached original
        // untouched so it can be put back.
        val cached = AssetsUtils::class.java.getDeclaredField("jsonObject").apply { isAccessible = true }
        val settings = cached.get(assets) as JSONObject
        cached.set(assets, JSONObject(settings.toString()).put("adjust_token", ""))
        try {
            TestEnv.launch()
        } finally {
            cached.set(assets, settings)
        }
        // The stub's onCreate clears the adid and the next resume makes a new random one, so an
        // unchanged adid shows that onCreate was not called again.
        assertEquals(adid, Adjust.getAdid())
    }

    @Test
    fun installReferrerAnswersFalseWithoutPlayStore() {
        TestEnv.launch()
        var connected: Boolean? = null
        // Unconfined runs the coroutine on this thread up to its first suspension; waitUntil then
        // idles the main looper until connect() has answered.
        CoroutineScope(Dispatchers.Unconfined).launch { connected = InstallReferrer.connect() }
        waitUntil("install referrer") { connected != null }
        assertEquals(false, connected)
    }
}
