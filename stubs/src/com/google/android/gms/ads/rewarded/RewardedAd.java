// A stand-in for the Google Mobile Ads SDK, not the real one.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {

    /**
     * Test-only knob, not part of the SDK: when false, show() dismisses without a reward.
     * Tests that clear it should set it back to true afterwards.
     */
    public static boolean rewardOnShow = true;

    /** Test-only knob, not part of the SDK: how long show() plays (sleeps) before the reward. */
    public static long playMillis = 0;

    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback callback) {
        answerLoad(adUnitId, new RewardedAd(), callback);
    }

    /** Plays playMillis and gives the reward (unless rewardOnShow is false) between showed and dismissed. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showAndDismiss(() -> {
            if (playMillis > 0) {
                try {
                    Thread.sleep(playMillis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (rewardOnShow) {
                // The reward is always type coins and amount 1, whatever the ad unit, while the
                // SDK takes both from the ad unit's settings.
                listener.onUserEarnedReward(new RewardItem("coins", 1));
            }
        });
    }
}
