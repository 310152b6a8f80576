/*
 * Robolectric tests of the page's bridge calls on a logged-in MainActivity. Each call goes through
 * TestEnv.pageCall with a handler name and JSON data, and the answer text is checked for its
 * result. JUnit makes a new instance per test, so the lazy activity signs in once per test, before
 * its first call. web is read from TestEnv.gameView each time it is used.
 */
package com.evvevio.fzqst

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import com.evvevio.jsbridge.WebViewJavascriptBridge
import com.weldatra.paysdk.bean.PersonalCenterModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** The page's calls, delivered through the bridge's JavaScript interface as the page script does. */
@RunWith(RobolectricTestRunner::class)
class PageCallsTest {
    private val activity by lazy { TestEnv.loggedIn("fb-token-page") }
    private val web get() = TestEnv.gameView(activity)

    private fun call(handler: String, data: String?) = TestEnv.pageCall(web, handler, data)

    /**
     * True when any log line under tag has exactly msg as its text.
     */
    private fun logged(tag: String, msg: String) = ShadowLog.getLogsForTag(tag).any { it.msg == msg }

    @Test
    fun deviceLoadEventAndToastAnswer() {
        assertTrue(call("DeviceLoadJavascriptSuccess", "{}").endsWith("""{"result":"Android"});"""))
        // Event reports and toasts both answer "1", and the toast's text is then read back from
        // ShadowToast.
        assertTrue(call("EventReport", """{"eventName":"level_up","level":3}""").contains(""""result":"1""""))
        assertTrue(call("Toast", """{"msg":"hello"}""").contains(""""result":"1""""))
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun uploadRoleKeepsTheRoleAndAFailureAnswersItsCode() {
        val role = """{"serverID":"7","serverName":"S7","roleID":"r7","roleName":"Hero","roleLevel":"3"}"""
        assertTrue(call("UploadRole", role).contains(""""result":"1""""))
        val user = PersonalCenterModel.getInstance()
        assertEquals("r7", user.channelAndGame.roleInfo.roleId)
        // The role is checked in two places: kept locally in PersonalCenterModel, and stored by
        // the server under the user's id.
        assertEquals("S7", TestEnv.server.role(user.userId)["server_name"])

        // The server refuses an empty role id with 1000; the bridge answers that code and shows a
        // failure toast.
        assertTrue(call("UploadRole", """{"serverID":"7","roleID":""}""").contains(""""result":"1000""""))
        assertEquals("上傳角色失敗", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun payWithoutDataAnswersMinusOne() {
        assertTrue(call("Pay", null).contains(""""result":"-1""""))
    }

    @Test
    fun consoleLinesAndUnknownHandlersReachTheLog() {
        val page = shadowOf(web).getJavascriptInterface(WebViewJavascriptBridge.INTERFACE_NAME) as WebViewJavascriptBridge
        page.console("page says hi")
        // An unknown handler name still arrives through postMessage; idling the main looper lets
        // the bridge log it before the check.
        page.postMessage("""{"handlerName":"Nope","callbackId":"x","data":{}}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(logged("Dodo_Game", "page says hi"))
        assertTrue(logged("WebViewJavascriptBridge", "no handler for Nope"))
    }

    @Test
    fun facebookLinkOpensInTheBrowser() {
        val url = "https://www.facebook.com/evvevio.games"
        // The app opens it, so the WebView must not leave the game for it
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(url, opened.dataString)
    }
}
