/*
 * Gives one entry point that hands ad requests to the per-format managers. init starts the Google
 * Mobile Ads SDK. The open-ad calls pass straight to OpenAdManager. The banner, interstitial and
 * rewarded calls each build a new manager object and return it through its public interface type.
 */
package com.weldatra.open

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup

import com.google.android.gms.ads.MobileAds
import com.weldatra.paysdk.ad.BannerAdManager
import com.weldatra.paysdk.ad.MCInterstitialAdManager
import com.weldatra.paysdk.ad.OpenAdManager
import com.weldatra.paysdk.ad.RewardedAdManager

object MCAdManager {

    // MARK: - Setting -

    // Whether the open ad is shown automatically
    var autoShowOpenAd = false

    // MARK: - Function -

    // Init the mobile ads sdk
    fun init(application: Application) {
        // The completion callback is empty, so callers get no signal when setup finishes, and the
        // load methods here do not wait for it.
        MobileAds.initialize(application) {}
    }

    // Load open ad
    fun loadOpenAd(
        context: Context,
        unitID: String,
        listener:OpenAdEventListener
    ) {
        OpenAdManager.loadAd(context, unitID, listener)
    }

    // Show open ad
    fun showOpenAd(context: Activity, listener: OpenAdEventListener) {
        OpenAdManager.showAdIfAvailable(context, listener)
    }

    // Banner ad
    fun showBannerAd(
        context: Activity,
        unitID: String,
        container: ViewGroup
    ): MCBannerAd {
        // Building BannerAdManager adds its AdView to the container and starts loading at once, so
        // each call adds another banner view.
        return BannerAdManager(
            context,
            unitID,
            container
        )
    }

    // Interstitial ad
    fun loadInterstitialAd(
        context: Activity,
        unitID: String,
        listener: InterstitialAdEventListener
    ): MCInterstitialAd {
        // Loading starts inside the constructor and results arrive through listener; show does
        // nothing until onAdLoaded has fired.
        return MCInterstitialAdManager(
            context,
            unitID,
            listener
        )
    }

    // Reward ad
    fun loadRewardAd(
        context: Activity,
        unitID: String,
        listener: RewardedAdEventListener
    ): MCRewardedAd {
        // A new object is built on every call and this object keeps no reference to it, so the
        // caller must hold the returned value.
        return RewardedAdManager(
            context,
            unitID,
            listener
        )
    }
}
