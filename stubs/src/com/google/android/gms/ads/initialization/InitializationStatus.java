// A stand-in for the Google Mobile Ads SDK, not the real one.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
