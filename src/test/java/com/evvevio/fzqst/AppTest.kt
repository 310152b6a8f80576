package com.evvevio.fzqst

import android.view.View
import android.webkit.WebView
import com.evvevio.fzqst.TestEnv.waitUntil
import com.weldatra.paysdk.bean.PersonalCenterModel
import com.weldatra.paysdk.bean.SdkDomain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {

    @Test
    fun loginLoadsTheGameUrl() {
        val activity = TestEnv.launch().get()
        val web = activity.findViewById<WebView>(R.id.game_container)
        assertEquals(View.INVISIBLE, web.visibility)

        TestEnv.signInWithFacebook(activity, "fb-token-login")
        waitUntil("game url") { shadowOf(web).lastLoadedUrl != null }

        val user = PersonalCenterModel.getInstance()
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
        val login = TestEnv.signInWithFacebook(activity, null)
        waitUntil("login activity ends") { login.isFinishing }
        val web = activity.findViewById<WebView>(R.id.game_container)
        assertNull(shadowOf(web).lastLoadedUrl)
        assertEquals(View.INVISIBLE, web.visibility)
    }
}
