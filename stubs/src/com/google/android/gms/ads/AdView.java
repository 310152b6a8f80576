// A stand-in for the Google Mobile Ads SDK, not the real one.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Draws nothing; loadAd reports the outcome synchronously on the calling thread. */
public class AdView extends View {

    private String adUnitId;
    private AdListener adListener;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** An empty unit id fails to load; any other loads and makes an impression at once. */
    public void loadAd(AdRequest request) {
        // Without a listener, loadAd does nothing, and the ad size is never checked; the SDK
        // throws IllegalStateException when the size or unit id is unset.
        if (adListener == null) {
            return;
        }
        if (adUnitId == null || adUnitId.isEmpty()) {
            adListener.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id"));
        } else {
            adListener.onAdLoaded();
            adListener.onAdImpression();
        }
    }
}
