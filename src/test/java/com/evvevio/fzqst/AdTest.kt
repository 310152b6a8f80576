package com.evvevio.fzqst

import android.app.Activity
import android.widget.FrameLayout
import com.evvevio.fzqst.TestEnv.waitUntil
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.weldatra.open.MCAdManager
import com.weldatra.open.OpenAdEventListener
import com.weldatra.open.RewardedAdEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdTest {

    private fun game(): Activity {
        TestEnv.useServer()
        return Robolectric.buildActivity(Activity::class.java).setup().get()
            .also { MCAdManager.init(it.application) }
    }

    /** The server's reports of [unit], each as "ad_type status ts ad_id", once [count] are in. */
    private fun reports(unit: String, count: Int): List<String> {
        fun of() = TestEnv.server.adReports().filter { it["unit_code"] == unit }
        waitUntil("$count reports of $unit") { of().size >= count }
        Thread.sleep(300) // let a wrong extra report arrive too
        return of().map { "${it["ad_type"]} ${it["status"]} ${it["ts"]} ${it["ad_id"]}" }
    }

    @Test
    fun openAdAnswersErrorBeforeLoadThenShowsReportsAndReloads() {
        val activity = game()
        val events = mutableListOf<String>()
        val listener = object : OpenAdEventListener {
            override fun onOpenAdLoaded() { events += "loaded" }
            override fun onOpenAdError(msg: String) { events += "error" }
            override fun onOpenAdComplete() { events += "complete" }
        }
        // OpenAdManager lives as long as the JVM: the show before any load has to come first.
        MCAdManager.showOpenAd(activity, listener)
        assertEquals(listOf("error"), events)

        MCAdManager.loadOpenAd(activity, "open-unit", listener)
        MCAdManager.showOpenAd(activity, listener)
        // The dismiss loaded the next ad: it shows without another load.
        MCAdManager.showOpenAd(activity, listener)
        assertEquals(listOf("error", "loaded", "complete", "complete"), events)

        val got = reports("open-unit", 2)
        assertEquals(listOf("open 0 0"), got.map { it.substringBeforeLast(' ') }.distinct())
        assertNotEquals(got[0].substringAfterLast(' '), got[1].substringAfterLast(' '))
    }

    @Test
    fun bannerJoinsItsContainerAndReportsImpression() {
        val activity = game()
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        MCAdManager.showBannerAd(activity, "banner-unit", container)
        assertEquals("banner-unit", (container.getChildAt(0) as AdView).adUnitId)
        assertEquals("banner 0 0", reports("banner-unit", 1).single().substringBeforeLast(' '))
    }

    /** Plays a rewarded ad of [unit] for [playMillis] and gives its reports. */
    private fun play(unit: String, rewarded: Boolean, playMillis: Long): Pair<List<String>, List<String>> {
        val activity = game()
        val events = mutableListOf<String>()
        val ad = MCAdManager.loadRewardAd(activity, unit, object : RewardedAdEventListener {
            override fun onAdLoaded() { events += "loaded" }
            override fun onAdFailed(msg: String) { events += "failed $msg" }
            override fun onEarnedReward() { events += "reward" }
        })
        RewardedAd.rewardOnShow = rewarded
        RewardedAd.playMillis = playMillis
        try {
            ad.show(activity)
        } finally {
            RewardedAd.rewardOnShow = true
            RewardedAd.playMillis = 0
        }
        return events to reports(unit, 2)
    }

    /** A play's start report, then its [end] report with a play time of [seconds], same ad_id. */
    private fun assertPlay(got: List<String>, end: String, seconds: Set<String>) {
        val id = got[0].substringAfterLast(' ')
        val ts = got[1].split(' ')[2] // whole seconds: a tick may fall within the play
        assertTrue("$got", ts in seconds)
        assertEquals(listOf("video 0 0 $id", "video $end $ts $id"), got)
    }

    @Test
    fun rewardedReportsStartThenRewardWithPlayTimeOrUnrewardedDismiss() {
        val (events, got) = play("reward-unit", true, 1000)
        assertEquals(listOf("loaded", "reward"), events)
        assertPlay(got, "1", setOf("1", "2"))

        val (events2, got2) = play("no-reward-unit", false, 0)
        assertEquals(listOf("loaded"), events2)
        assertPlay(got2, "2", setOf("0", "1"))
    }
}
