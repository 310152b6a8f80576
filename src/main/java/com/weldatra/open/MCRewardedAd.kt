/*
 * A ready rewarded ad that shows itself over the given activity.
 */
package com.weldatra.open

import android.app.Activity

/** A loaded rewarded ad. */
interface MCRewardedAd {
    fun show(context: Activity)
}
