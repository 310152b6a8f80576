package com.evvevio.fzqst

import android.webkit.WebView
import com.evvevio.fzqst.TestEnv.waitUntil
import com.evvevio.jsbridge.WebViewJavascriptBridge
import com.google.gson.JsonParser
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The app's start (README): the platform server replacement, then MainActivity under Robolectric
 * with its log on the console, until the game is loaded or login fails. The Facebook sign-in is
 * answered as a signed-in user's with -Dtoken (default "fb-player-token"). -Dcalls=FILE delivers
 * page calls, one JSON object a line ({"handler": NAME, "data": {...}} or {"console": TEXT}),
 * through the WebView's JavaScript interface as the page script does, and prints each answer.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val activity = TestEnv.launch().get()
        println("== platform server at ${TestEnv.server.baseUrl}")
        TestEnv.signInWithFacebook(activity, System.getProperty("token") ?: "fb-player-token")
        val web = activity.findViewById<WebView>(R.id.game_container)
        val failed = { ShadowLog.getLogsForTag("MCSDK_LoginModel").any { it.msg == "login fail" } }
        waitUntil("the game url or a failed login", 30_000) { shadowOf(web).lastLoadedUrl != null || failed() }
        val url = shadowOf(web).lastLoadedUrl
        println(if (url != null) "== game loaded: $url" else "== login failed, nothing loaded")
        if (url == null) return

        val calls = System.getProperty("calls")?.let { File(it).readLines() }.orEmpty()
        for (line in calls.filter { it.isNotBlank() }) {
            val call = JsonParser.parseString(line).asJsonObject
            println("== page call: $line")
            if (call.has("console")) {
                (shadowOf(web).getJavascriptInterface(WebViewJavascriptBridge.INTERFACE_NAME) as WebViewJavascriptBridge)
                    .console(call.get("console").asString)
            } else {
                println("== answer: " + TestEnv.pageCall(web, call.get("handler").asString, call.get("data")?.toString()))
            }
        }
    }
}
