/*
 * A ready interstitial ad that shows itself over the given activity.
 */
package com.weldatra.open

import android.app.Activity

/** A loaded interstitial ad. */
interface MCInterstitialAd {
    fun show(context: Activity)
}
