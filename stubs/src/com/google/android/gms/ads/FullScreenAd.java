// A stand-in for the Google Mobile Ads SDK, not the real one: what its full-screen ads share.
package com.google.android.gms.ads;

public abstract class FullScreenAd {

    private FullScreenContentCallback fullScreenContentCallback;

    /** Calls back at once: an empty unit id fails to load, any other loads [ad]. */
    protected static <T> void answerLoad(String adUnitId, T ad, AdLoadCallback<T> callback) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id"));
        } else {
            callback.onAdLoaded(ad);
        }
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** Reports showed, runs [whileShown], then reports dismissed, synchronously. */
    protected void showAndDismiss(Runnable whileShown) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        // Showing never fails here, so onAdFailedToShowFullScreenContent is never reported,
        // although the SDK reports it, for example when an ad is shown twice.
        whileShown.run();
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
