/*
 * Test helpers around one PlatformServer a JVM, which launch points the SDK at before starting
 * MainActivity. waitUntil drives the main looper so that work posted from other threads runs while
 * the tests poll for its results. signInWithFacebook needs an activity that has just started the
 * SDK's login activity, and loggedIn chains launch, sign-in and the wait for the game page.
 */
package com.evvevio.fzqst

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.evvevio.game.MainActivity
import com.evvevio.jsbridge.WebViewJavascriptBridge
import com.evvevio.stubs.PlatformServer
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookSdk
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.weldatra.paysdk.activity.MCHThirdLoginActivity
import com.weldatra.paysdk.config.MCHConstant
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

/** What the tests and the start share: the platform server, waiting, and the Facebook sign-in. */
object TestEnv {

    /** One platform server a test JVM; the SDK's server setting points at it. */
    val server: PlatformServer by lazy { PlatformServer.start() }

    /**
     * The first call starts the server through the lazy property; tests that pointed baseUrl
     * elsewhere call this to set it back.
     */
    fun useServer(): PlatformServer = server.also { MCHConstant.baseUrl = it.baseUrl }

    /** Runs the main looper until [done] holds (work on other threads included). */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 10_000, done: () -> Boolean) {
        // Each round idles the looper, checks, then sleeps 10 ms so worker threads can move on;
        // the check after the deadline lets a condition met at the very end still pass.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        assertTrue("timed out waiting for $what", done())
    }

    /** Starts MainActivity as the launcher does. */
    fun launch(): ActivityController<MainActivity> {
        useServer()
        ShadowLog.stream = System.out
        // setup() takes the activity through create, start and resume, so what the SDK starts in
        // those steps is under way when this returns.
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** MainActivity with a player logged in through Facebook and the game loaded. */
    fun loggedIn(fbToken: String): MainActivity {
        val activity = launch().get()
        signInWithFacebook(activity, fbToken)
        waitUntil("the game url") { shadowOf(gameView(activity)).lastLoadedUrl != null }
        return activity
    }

    fun gameView(activity: Activity): WebView = activity.findViewById(R.id.game_container)

    /**
     * [type] (with its nested classes) loaded once more in a class loader of its own, so that its
     * static state is new; that loader answers the resources named in [resources] with their texts.
     */
    fun loadAgain(type: Class<*>, resources: Map<String, String> = emptyMap()): Class<*> =
        object : ClassLoader(type.classLoader) {
            // Names starting with type.name, such as its nested Outer$Inner classes, are defined
            // anew from the parent's class bytes; findLoadedClass comes first because defining one
            // name twice in a loader throws, and all other classes come from the parent.
            override fun loadClass(name: String, resolve: Boolean): Class<*> =
                if (!name.startsWith(type.name)) super.loadClass(name, resolve)
                else findLoadedClass(name) ?: parent.getResourceAsStream(name.replace('.', '/') + ".class")!!
                    .readBytes().let { defineClass(name, it, 0, it.size) }

            override fun getResourceAsStream(name: String) =
                resources[name]?.byteInputStream() ?: super.getResourceAsStream(name)
        }.loadClass(type.name)

    /**
     * Gives each page call its own callbackId for this JVM, so an earlier answer is not taken for
     * this call's.
     */
    private var nextCall = 0

    /** Delivers a page call through the WebView's JavaScript interface as the page script does; returns the answer. */
    fun pageCall(web: WebView, handler: String, data: String?): String {
        val id = "call_${nextCall++}"
        val page = shadowOf(web).getJavascriptInterface(WebViewJavascriptBridge.INTERFACE_NAME) as WebViewJavascriptBridge
        // data goes in as raw JSON, so a string must come quoted and null becomes JSON null.
        page.postMessage("""{"handlerName":"$handler","callbackId":"$id","data":${data ?: "null"}}""")
        // Looks for the id in quotes so that "call_1" is not found inside an answer to "call_10".
        waitUntil("the answer to $handler", 30_000) { shadowOf(web).lastEvaluatedJavascript?.contains("\"$id\"") == true }
        return shadowOf(web).lastEvaluatedJavascript
    }

    /**
     * Plays the person at Facebook's sign-in: the SDK's login activity that [from] started asks
     * Facebook to sign in, and the answer comes back as a signed-in user's (or a cancel when
     * [fbToken] is null).
     */
    fun signInWithFacebook(from: Activity, fbToken: String?): MCHThirdLoginActivity {
        val started = shadowOf(from).nextStartedActivity
        val login = Robolectric.buildActivity(MCHThirdLoginActivity::class.java, started).setup().get()
        // The login activity started Facebook's sign-in for a result, and that intent holds the
        // request under LoginFragment's keys.
        val toFacebook = shadowOf(login).nextStartedActivityForResult.intent
        val request = toFacebook.getBundleExtra(LoginFragment.REQUEST_KEY)!!
            .getParcelable<LoginClient.Request>(LoginFragment.EXTRA_REQUEST)!!
        val result = if (fbToken == null) {
            LoginClient.Result.createCancelResult(request, "cancelled")
        } else {
            // The user id is made from the token, so each token is another Facebook user; the
            // permissions are the ones the request asked for.
            val token = AccessToken(fbToken, FacebookSdk.getApplicationId(), "fb-user-$fbToken", request.permissions,
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null)
            LoginClient.Result.createTokenResult(request, token)
        }
        val code = if (fbToken == null) Activity.RESULT_CANCELED else Activity.RESULT_OK
        // Delivers the answer to the login activity as Facebook's result, under the extra key the
        // result is read from.
        shadowOf(login).receiveResult(toFacebook, code, Intent().putExtra("com.facebook.LoginFragment:Result", result))
        return login
    }
}
