// A stand-in for the Google Mobile Ads SDK, not the real one.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    /**
     * Test-only knob, not part of the SDK: when false, show() dismisses without a reward.
     * Tests that clear it should set it back to true afterwards.
     */
    public static boolean rewardOnShow = true;

    /** Test-only knob, not part of the SDK: how long show() plays (sleeps) before the reward. */
    public static long playMillis = 0;

    private FullScreenContentCallback fullScreenContentCallback;

    /** Calls back at once: an empty unit id fails to load, any other loads. */
    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback callback) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id"));
        } else {
            callback.onAdLoaded(new RewardedAd());
        }
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Reports showed, plays playMillis, the reward (unless rewardOnShow is false), then dismissed, synchronously. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        if (playMillis > 0) {
            try {
                Thread.sleep(playMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (rewardOnShow) {
            listener.onUserEarnedReward(new RewardItem("coins", 1));
        }
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
