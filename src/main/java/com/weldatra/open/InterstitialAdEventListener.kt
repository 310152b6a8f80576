/*
 * A pair of callbacks that report whether an interstitial ad loaded.
 */
package com.weldatra.open

/** Told how an interstitial ad's load went. */
interface InterstitialAdEventListener {
    fun onAdLoaded()
    fun onAdFailed()
}
