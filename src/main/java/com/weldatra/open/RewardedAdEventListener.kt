/*
 * Callbacks for a rewarded ad: it loaded, it failed with a message, or the player earned the
 * reward.
 */
package com.weldatra.open

/** Told how a rewarded ad went, and when the player earned the reward. */
interface RewardedAdEventListener {
    fun onAdLoaded()
    fun onAdFailed(msg: String)
    fun onEarnedReward()
}
