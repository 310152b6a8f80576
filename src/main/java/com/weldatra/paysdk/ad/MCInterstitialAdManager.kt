/*
 * Loads an interstitial as soon as the object is built and shows it on request. The load callback
 * stores the ad and tells the caller's listener whether it loaded or failed. show attaches a
 * full-screen callback before displaying the ad. Load failures, show failures and display start
 * are sent to the server through one AdReport of type insert.
 */
package com.weldatra.paysdk.ad

import android.app.Activity

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.weldatra.open.InterstitialAdEventListener
import com.weldatra.open.MCInterstitialAd
import com.weldatra.paysdk.utils.MCLog

class MCInterstitialAdManager(
    context: Activity,
    private val unitId: String,
    private val listener: InterstitialAdEventListener
): MCInterstitialAd {

    companion object {
        private const val TAG = "InterstitialAdManager"
    }

    // MARK: - Variable -

    // Ad
    private var interstitialAd: InterstitialAd? = null

    // Ad report
    private val report: AdReport

    // MARK: - Function -

    init {
        // Report
        report = AdReport(context, AdReport.AD_TYPE_INSERT, unitId)
        // Create ad request
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            context,
            unitId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                // The failure is reported before the listener runs. interstitialAd stays null, so
                // later show calls do nothing.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    // Report
                    report.reportEvent(AdReport.AD_STATUS_FAIL)
                    // Callback
                    listener.onAdFailed()
                }

                // The ad is stored before the listener is told, so the listener can call show
                // right away.
                override fun onAdLoaded(ad: InterstitialAd) {
                    super.onAdLoaded(ad)
                    MCLog.i(TAG, "onAdLoaded $unitId")
                    // Set
                    interstitialAd = ad
                    // Callback
                    listener.onAdLoaded()
                }
            })
    }

    /**
     * The callback is set before show so that the display events are caught. The stored ad is
     * never cleared here, so each call sets a new callback on the same ad object.
     */
    override fun show(context: Activity) {
        // Set callback
        interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                // Report
                report.reportEvent(AdReport.AD_STATUS_FAIL)
            }

            // Display start is reported as START; no FINISH or CANCEL status is sent for
            // interstitials.
            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                MCLog.i(TAG, "onAdShowedFullScreenContent unitID: $unitId")
                // Report
                report.reportEvent(AdReport.AD_STATUS_START)
            }
        }
        // Show ad
        interstitialAd?.show(context)
    }
}
