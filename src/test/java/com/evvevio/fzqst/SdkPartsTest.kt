/*
 * Robolectric tests of single SDK parts: the helper-contact request, the contact list and points
 * exchange for a signed-in player, the VIP pack rows, the Room order store, and the error texts
 * and promote settings. Requests answer through `handler`, which adds each message's what and obj
 * to `got`, and `next` waits for one more message. The tests that send requests first point
 * MCHConstant.baseUrl at the shared PlatformServer.
 */
package com.evvevio.fzqst

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.FrameLayout
import android.widget.TextView
import androidx.room.Room
import com.evvevio.fzqst.TestEnv.server
import com.evvevio.fzqst.TestEnv.waitUntil
import com.weldatra.paysdk.adapter.MCHVIPPacksAdapter
import com.weldatra.paysdk.bean.PersonalCenterModel
import com.weldatra.paysdk.config.MCHConstant
import com.weldatra.paysdk.db.googlepay.GoogleOrder
import com.weldatra.paysdk.db.googlepay.GoogleOrderDatabase
import com.weldatra.paysdk.entity.GamePackInfo
import com.weldatra.paysdk.http.process.DHJLProcess
import com.weldatra.paysdk.http.process.HelperListProcess
import com.weldatra.paysdk.http.request.HelperListRequest
import com.weldatra.paysdk.http.request.JfDHJLRequest
import com.weldatra.paysdk.http.request.OverseaHelperData
import com.weldatra.paysdk.http.request.OverseaHelperRequest
import com.weldatra.paysdk.utils.MCErrorCodeUtils
import com.weldatra.paysdk.utils.MCPromoteUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class SdkPartsTest {

    /** The messages a handler got, as (what, obj). */
    private val got = mutableListOf<Pair<Int, Any?>>()
    /**
     * Messages posted from worker threads reach handleMessage only when waitUntil idles the main
     * looper, so `got` is only written on the test thread.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            got += msg.what to msg.obj
        }
    }

    /**
     * Compares with the count at the call: with 2 messages before, it waits for a third and
     * returns got[2]; if two arrive in one idle, only the later one is returned.
     */
    private fun next(what: String): Pair<Int, Any?> {
        val before = got.size
        waitUntil(what) { got.size > before }
        return got.last()
    }

    @Test
    fun helperContactsComeFromTheServerOrFail() {
        TestEnv.useServer()
        OverseaHelperRequest(handler).request()
        waitUntil("helper") { got.size == 1 }
        // The pair checks the success code 592 and the parsed contact data in one assert.
        assertEquals(592 to OverseaHelperData("Evvevio Games", "https://www.facebook.com/evvevio.games",
            "@evvevio", "evvevio_service"), got[0])

        // A free port that is closed again at once, so the request's connect is refused and it is
        // expected to answer 593.
        val closedPort = ServerSocket(0).use { it.localPort }
        MCHConstant.baseUrl = "http://127.0.0.1:$closedPort/"
        try {
            OverseaHelperRequest(handler).request()
            waitUntil("helper failure") { got.size == 2 }
        } finally {
            TestEnv.useServer()
        }
        assertEquals(593, got[1].first)
        assertTrue(got[1].second as String, (got[1].second as String).startsWith("獲取客服信息失敗 "))
    }

    @Test
    fun contactListAndPointsExchangeForTheLoggedInPlayer() {
        // Logs out first so that the wait below sees this test's login and not a userId left by an
        // earlier test.
        PersonalCenterModel.getInstance().logout()
        // A new token each run gives a new Facebook user, since TestEnv makes the user id from it,
        // so the point balance on the server starts afresh.
        TestEnv.signInWithFacebook(TestEnv.launch().get(), "fb-token-points-${System.nanoTime()}")
        waitUntil("login") { PersonalCenterModel.getInstance().userId.isNotEmpty() }
        val userId = PersonalCenterModel.getInstance().userId

        HelperListProcess().post(handler)
        val contacts = next("contact list")
        assertEquals(HelperListRequest.HELPER_LIST_SUCCESS, contacts.first)
        assertTrue(contacts.second as String, (contacts.second as String).contains("@evvevio"))

        DHJLProcess().apply { setNum("30") }.post(handler)
        // Exchanging 30 leaves 70, so a new player is expected to start with 100 points; obj is
        // the balance left.
        assertEquals(JfDHJLRequest.DHJL_SUCCESS to 70, next("exchange"))
        assertEquals(70, server.points(userId))

        DHJLProcess().apply { setNum("71") }.post(handler)
        // 71 is one more than the 70 left: the refusal carries the text for code 1034 and the
        // balance stays at 70.
        assertEquals(JfDHJLRequest.DHJL_FAIL to MCErrorCodeUtils.getErrorMsg(1034), next("refusal"))
        assertEquals(70, server.points(userId))
    }

    @Test
    fun vipPackRows() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = MCHVIPPacksAdapter(activity)
        adapter.setUserVipLev(2)
        // Row 0 can be copied, row 1 is used up, and row 2 is titled for VIP 3 while the user is
        // at level 2; the buttons are checked in this order.
        adapter.setPackList(listOf(
            GamePackInfo("Copyable", "d", "CODE-123", "1", "", "0", 2, 5),
            GamePackInfo("Used up", "d", "CODE-456", "0", "2024-01-01", "2024-12-31", 0, 0),
            GamePackInfo("VIP 3", "d", "CODE-789", "1", "", "0", 3, 5),
        ))
        val parent = FrameLayout(activity)
        val buttons = (0 until adapter.count).map {
            val row = adapter.getView(it, null, parent)
            row.findViewById<TextView>(R.id.btn_mch_receive_pack)
        }

        assertEquals("复制", buttons[0].text.toString())
        assertTrue(buttons[0].performClick())
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("CODE-123", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())

        assertEquals("已领完", buttons[1].text.toString())
        assertFalse(buttons[1].isEnabled)
        assertEquals("领取", buttons[2].text.toString())
        assertFalse(buttons[2].isEnabled)
    }

    @Test
    fun orderStoreInsertsFindsAndDeletes() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), GoogleOrderDatabase::class.java)
            .allowMainThreadQueries().build()
        try {
            val dao = db.googleOrderDao()!!
            dao.insert(GoogleOrder(orderId = "GP1", googleOrderId = "GPA.1", productId = "gem_1"))
            val order = dao.findByOrderId("GP1")!!
            // The id is left out at insert and set by Room, so it is non-zero when read back.
            assertNotEquals(0, order.id)
            assertEquals(GoogleOrder(order.id, "GP1", "GPA.1", "gem_1"), order)
            assertEquals(order, dao.findByGoogleId("GPA.1"))
            dao.delete(order)
            assertNull(dao.findByOrderId("GP1"))
        } finally {
            db.close()
        }
    }

    @Test
    fun errorTextsAndPromoteSettings() {
        assertEquals("领取礼包失败", MCErrorCodeUtils.getErrorMsg(1034))
        // A code with no text gives a fallback message naming the code, not null.
        assertEquals("未找到与返回码：1060对应的错误信息", MCErrorCodeUtils.getErrorMsg(1060))
        val promote = MCPromoteUtils()
        assertEquals(103 to "1", promote.promote_game_version to promote.position)

        // Settings without a position keep their launch_id
        val noPosition = TestEnv.loadAgain(MCPromoteUtils::class.java,
            mapOf("META-INF/mch.properties" to """{"source_version": 104, "launch_id": "8"}"""))
        assertEquals("8", noPosition.getMethod("getLaunch_id").invoke(noPosition.getConstructor().newInstance()))
    }
}
