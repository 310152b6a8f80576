/*
 * Builds an anchored adaptive banner for a container and starts loading it from the constructor.
 * The constructor creates a status reporter and attaches a listener that logs SDK events. It then
 * sizes the AdView from the container width in dp, adds the view to the container and requests an
 * ad. Only load failure and impression reach the server, as FAIL and START through the same
 * AdReport instance.
 */
package com.weldatra.paysdk.ad

import android.app.Activity
import android.util.DisplayMetrics
import android.view.ViewGroup

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.weldatra.open.MCBannerAd
import com.weldatra.paysdk.utils.MCLog

class BannerAdManager (
    context: Activity,
    private val unitId: String,
    private val container: ViewGroup
): MCBannerAd {

    companion object {
        private const val TAG = "BannerAdManager"
    }

    // MARK: - Variable -

    // Ad
    private val adView: AdView

    // Ad report
    private val report: AdReport

    // MARK: - Function -

    init {
        // Report
        report = AdReport(context, AdReport.AD_TYPE_BANNER, unitId)
        // Create ad
        adView = AdView(context)
        // The unit id, listener and size are all set before loadAd, which the constructor calls
        // last.
        adView.adUnitId = unitId
        adView.adListener = object: AdListener() {
            override fun onAdClicked() {
                super.onAdClicked()
                MCLog.i(TAG, "onAdClicked unitID: $unitId")
            }

            override fun onAdClosed() {
                super.onAdClosed()
                MCLog.i(TAG, "onAdClosed unitID: $unitId")
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                MCLog.i(TAG, "onAdFailedToLoad unitID: $unitId, $adError")
                // Report
                report.reportEvent(AdReport.AD_STATUS_FAIL)
            }

            // Impression, not load, counts as the start, so a banner that loads but is never seen
            // is not reported.
            override fun onAdImpression() {
                super.onAdImpression()
                MCLog.i(TAG, "onAdImpression unitID: $unitId")
                // Report
                report.reportEvent(AdReport.AD_STATUS_START)
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                MCLog.i(TAG, "onAdLoaded unitID: $unitId")
            }

            override fun onAdOpened() {
                super.onAdOpened()
                MCLog.i(TAG, "onAdOpened unitID: $unitId")
            }
        }

        // Convert container width to dp
        val displayMetrics = context.windowManager.defaultDisplay.let {
            val metrics = DisplayMetrics()
            it.getMetrics(metrics)
            metrics
        }
        val density = displayMetrics.density
        val fWidth = container.width.toFloat()
        // container.width is 0 before the container has been laid out, so the full screen width is
        // used instead. For example, 1080 px at density 2.75 gives about 392.7 dp, which toInt
        // truncates to 392.
        val containerWidth = when {
            fWidth == 0f -> displayMetrics.widthPixels.toFloat()
            else -> fWidth
        } / density
        // The SDK picks the banner height for this dp width in the current orientation.
        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, containerWidth.toInt())
        adView.setAdSize(adSize)

        // Show in container
        container.addView(adView)

        // Load ad
        val adRequest = AdRequest.Builder().build()
        // Loading begins as soon as the object is built; the class has no separate load method.
        adView.loadAd(adRequest)
    }
}
