/*
 * Wraps one rewarded ad per instance: the constructor starts loading it and tells the listener the
 * outcome, and show displays it once loaded. On display a start event is reported in a background
 * coroutine. Earning the reward sends a finish event, and dismissal without a reward sends a
 * cancel event. Both carry the play time in seconds and wait for the start report's job first.
 */
package com.weldatra.paysdk.ad

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.weldatra.open.MCRewardedAd
import com.weldatra.open.RewardedAdEventListener
import com.weldatra.paysdk.utils.MCLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class RewardedAdManager(context: Activity, private val unitId: String, private val listener: RewardedAdEventListener) : MCRewardedAd {

    companion object {
        private const val TAG = "RewardedAdManager"
    }

    private val report: AdReport
    private val scope: CoroutineScope
    private var ad: RewardedAd? = null
    private var earnedReward: Boolean = false // 是否获得了奖励
    private var showTS: Long = 0 // 展示时间
    private var start: Job? = null // the start report, whose answer gives the play's ad_id

    init {
        report = AdReport(context, AdReport.AD_TYPE_REWARD, unitId)
        // The reports and the start report's listener call run in this scope, so they happen on an
        // IO thread rather than the main thread.
        scope = CoroutineScope(Dispatchers.IO)
        RewardedAd.load(
                context, unitId,
                AdManagerAdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                // No retry is made; ad stays null, so a later show does nothing.
                listener.onAdFailed("Fail to Load: $adError")
            }

            override fun onAdLoaded(ad: RewardedAd) {
                super.onAdLoaded(ad)
                this@RewardedAdManager.ad = ad
                listener.onAdLoaded()
            }
        })
    }

    override fun show(context: Activity) {
        // Both statements use null-checked access, so calling show before onAdLoaded neither sets
        // a callback nor displays anything.
        ad?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                // After a reward, the finish report already covers this play, so dismissal adds no
                // cancel report.
                if (!earnedReward) {
                    val now = System.currentTimeMillis() / 1000
                    reportAfterStart(AdReport.AD_STATUS_CANCEL, (now - showTS).toInt())
                }
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                listener.onAdFailed("Fail to show full screen content")
                // Sent directly rather than through reportAfterStart, since no start report was
                // launched for this play.
                report.reportEvent(AdReport.AD_STATUS_FAIL)
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                showTS = System.currentTimeMillis() / 1000
                // Kept so reportAfterStart can join it; a failed start report reaches the
                // listener, but later reports still go out.
                start = scope.launch {
                    val result = report.reportEventSync(AdReport.AD_STATUS_START)
                    if (!result) {
                        listener.onAdFailed("Report Start Fail")
                    }
                }
            }

        }
        ad?.show(context) {
            rewardItem ->
            MCLog.i(TAG, "onEarnedReward ${rewardItem.type} ${rewardItem.amount}")
            earnedReward = true
            val now = System.currentTimeMillis() / 1000
            // Example: shown at 1000 s and rewarded at 1030 s, so the finish report carries 30.
            reportAfterStart(AdReport.AD_STATUS_FINISH, (now - showTS).toInt())
            listener.onEarnedReward()
        }
    }

    // Later reports of the play wait for the start report, so they carry its ad_id.
    private fun reportAfterStart(status: Int, playTime: Int) {
        scope.launch {
            // When start is null, nothing is awaited and the report goes out at once.
            start?.join()
            // Set on the shared report just before sending, so each report carries the play time
            // that was passed with its own status.
            report.playTime = playTime
            report.reportEventSync(status)
        }
    }
}
