/*
 * Robolectric tests that drive MainActivity through TestEnv. A Facebook sign-in answered with a
 * token leads to the game url in the WebView, while a null token ends the login screen with
 * nothing loaded. The back key, the floating ball and the real-name callback are each checked for
 * their effect. The tests use waitUntil to wait for the SDK's HTTP answers from TestEnv's server.
 */
package com.evvevio.fzqst

import android.app.AlertDialog
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.webkit.WebView
import com.evvevio.fzqst.TestEnv.waitUntil
import com.weldatra.open.AuthenticationResult
import com.weldatra.open.MCApiFactory
import com.weldatra.paysdk.activity.MCHThirdLoginActivity
import com.weldatra.paysdk.bean.PersonalCenterModel
import com.weldatra.paysdk.bean.SdkDomain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun loginLoadsTheGameUrl() {
        val activity = TestEnv.launch().get()
        val web = activity.findViewById<WebView>(R.id.game_container)
        // The WebView stays hidden until a login gives it a url to load.
        assertEquals(View.INVISIBLE, web.visibility)

        TestEnv.signInWithFacebook(activity, "fb-token-login")
        waitUntil("game url") { shadowOf(web).lastLoadedUrl != null }

        val user = PersonalCenterModel.getInstance()
        // The url is rebuilt from the game id and the logged-in user's account, small id and
        // token, which checks that all four reach the query string.
        assertEquals(
            "http://localhost:8765/game/index.html?game_id=${SdkDomain.getInstance().gameId}" +
                "&uid=${user.account}&small_id=${user.smallAccountUserID}&token=${user.token}",
            shadowOf(web).lastLoadedUrl
        )
        assertEquals("107", SdkDomain.getInstance().gameId)
        assertEquals(View.VISIBLE, web.visibility)
    }

    @Test
    fun cancelledLoginLoadsNothing() {
        val activity = TestEnv.launch().get()
        // A null token is answered as a cancelled sign-in, so the login activity finishes and the
        // game view stays hidden.
        val login = TestEnv.signInWithFacebook(activity, null)
        waitUntil("login activity ends") { login.isFinishing }
        val web = activity.findViewById<WebView>(R.id.game_container)
        assertNull(shadowOf(web).lastLoadedUrl)
        assertEquals(View.INVISIBLE, web.visibility)
    }

    @Test
    fun backKeyAsksToLeaveConfirmAnswersOneAndCancelStays() {
        val activity = TestEnv.launch().get()
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // Cancel is the negative button; idling the main looper lets the dialog's handler run
        // before the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)

        // MainActivity ends the process on a confirm, so the SDK's dialog is asked here directly
        val answers = mutableListOf<Int>()
        MCApiFactory.getMCApi().exitDialog(activity) { answers += it.mResultCode }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A second dialog is opened after the first confirm, so answers holds one result per
        // dialog: 1 for confirm, then 0 for cancel.
        MCApiFactory.getMCApi().exitDialog(activity) { answers += it.mResultCode }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1, 0), answers)
    }

    @Test
    fun logoutFromTheFloatingBallLogsInAgain() {
        val activity = TestEnv.loggedIn("fb-token-logout")
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The floating ball is found as the only Button added directly to the content frame;
        // single fails if there is none or more than one.
        val ball = (0 until content.childCount).map { content.getChildAt(it) }.single { it is Button }
        ball.performClick()
        assertEquals("", PersonalCenterModel.getInstance().userId)
        // Clicking the ball logs out: the ball leaves the view tree and the third-party login
        // activity is started again.
        assertNull(ball.parent)
        assertEquals(MCHThirdLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun ageResultReachesTheRealNameCallback() {
        val activity = TestEnv.launch().get()
        var result: Pair<Int, String>? = null
        // MainActivity ends the process for a minor, so the game's callback is replaced here
        MCApiFactory.getMCApi().initRealNameAuthenticationCallback {
            result = AuthenticationResult.AgeStatus to AuthenticationResult.UserBirthday
        }
        TestEnv.signInWithFacebook(activity, "fb-minor-token")
        waitUntil("the age result") { result != null }
        // The expected pair is what TestEnv's server answers for the fb-minor-token sign-in.
        assertEquals(1 to "2015-06-01", result)
    }
}
