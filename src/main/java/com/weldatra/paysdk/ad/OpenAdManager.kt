/*
 * Keeps at most one app-open ad in a process-wide singleton: loadAd requests one portrait ad and
 * stores it with its load time, and showAdIfAvailable displays it only while it is under four
 * hours old and nothing is on screen. The isLoadingAd and isShowingAd flags stop duplicate loads
 * and overlapping shows. Dismissal or a show failure clears the stored ad and loads a new one with
 * the last accepted unit ID, so loadAd must succeed once with a non-empty ID before showing can
 * refill itself.
 */
package com.weldatra.paysdk.ad

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.weldatra.open.OpenAdEventListener
import com.weldatra.paysdk.utils.MCLog
import java.util.Date

internal object OpenAdManager {

    private const val TAG = "OpenAdManager"

    /**
     * Holds the loaded ad until it is shown or fails to show; null means there is nothing to show.
     */
    private var appOpenAd: AppOpenAd? = null
    private var isLoadingAd = false
    var isShowingAd = false

    private var loadTime: Long = 0
    /**
     * Stays empty until loadAd accepts an ID; the reloads in showAdIfAvailable and the show
     * callbacks reuse it, and while it is empty they stop at the empty-ID check.
     */
    private var adUnitId = ""

    /**
     * Returns silently, with no listener call, while a load is pending or a fresh ad is held;
     * otherwise the listener hears exactly one of loaded or error.
     */
    fun loadAd(context: Context, adUnitId: String, listener: OpenAdEventListener? = null) {
        // Do not load ad if there is an unused ad or one is already loading.
        if (isLoadingAd || isAdAvailable()) {
            return
        }

        // Check adUnitId
        if (adUnitId.isEmpty()) {
            listener?.onOpenAdError("Open Ad Unit ID is empty")
            return
        }

        this.adUnitId = adUnitId

        // Set before the asynchronous load so a second call made before either callback arrives
        // returns early.
        isLoadingAd = true
        val request: AdRequest = AdRequest.Builder().build()

        AppOpenAd.load(context, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    isLoadingAd = false
                    // Timestamp that isAdAvailable uses to expire the ad.
                    loadTime = Date().time
                    MCLog.d(TAG, "onAdLoaded.")
                    listener?.onOpenAdLoaded()
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    isLoadingAd = false
                    MCLog.e(TAG, "onAdFailedToLoad: ${loadAdError.message}")
                    listener?.onOpenAdError("Open Ad Load Fail: ${loadAdError.message}")
                }
            })
    }

    private fun isAdAvailable(): Boolean {
        // An ad older than four hours counts as unavailable even though the reference is still
        // held, so the next loadAd replaces it.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)
    }

    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        val dateDifference = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        // For numHours 4 the limit is 14,400,000 ms: an ad loaded 14,340,000 ms ago passes, and
        // one loaded exactly 14,400,000 ms ago does not.
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    fun showAdIfAvailable(
        activity: Activity,
        onShowAdCompleteListener: OpenAdEventListener? = null
    ) {
        // If the app open ad is already showing, do not show the ad again.
        if (isShowingAd) {
            MCLog.d(TAG, "The app open ad is already showing.")
            return
        }
        // If the app open ad is not available yet, invoke the callback then load the ad.
        if (!isAdAvailable()) {
            MCLog.d(TAG, "The app open ad is not ready yet.")
            onShowAdCompleteListener?.onOpenAdError("Open Ad not ready")
            // This reload passes no listener, so its outcome is only logged.
            loadAd(activity, adUnitId)
            return
        }
        MCLog.d(TAG, "Will show ad.")

        appOpenAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Set the reference to null so isAdAvailable() returns false.
                appOpenAd = null
                isShowingAd = false

                MCLog.d(TAG, "onAdDismissedFullScreenContent.")
                onShowAdCompleteListener?.onOpenAdComplete()
                loadAd(activity, adUnitId)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Set the reference to null so isAdAvailable() returns false.
                appOpenAd = null
                isShowingAd = false

                MCLog.d(TAG, "onAdFailedToShowFullScreenContent: ${adError.message}")
                onShowAdCompleteListener?.onOpenAdError("Open Ad FailedToShowFullScreenContent: ${adError.message}")
                loadAd(activity, adUnitId)
            }

            override fun onAdShowedFullScreenContent() {
                MCLog.d(TAG, "onAdShowedFullScreenContent.")
                // AD report
                AdReport(activity, AdReport.AD_TYPE_OPEN, adUnitId).reportEvent(AdReport.AD_STATUS_START)
            }
        })
        // Set before show so a second call that arrives before the dismissal or failure callback
        // returns at the first check.
        isShowingAd = true
        appOpenAd!!.show(activity)
    }
}
