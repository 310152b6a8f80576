// A stand-in for the Adjust SDK, not the real one.
package com.adjust.sdk;

import android.content.Context;
import java.security.SecureRandom;

public final class Adjust {

    private static AdjustConfig config;
    private static String adid;

    private Adjust() {
    }

    /** Keeps the config; the session (and its adid) starts on the next onResume. */
    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        adid = null;
    }

    /**
     * The first resume after onCreate starts the session: it creates an adid and then calls the
     * attribution listener synchronously. Later resumes, and resumes before onCreate, do nothing.
     */
    public static void onResume() {
        AdjustAttribution attribution;
        OnAttributionChangedListener listener;
        synchronized (Adjust.class) {
            if (config == null || adid != null) {
                return;
            }
            // The adid is made here as 32 random hex characters, while the real SDK gets it from
            // Adjust's servers.
            adid = newAdid();
            attribution = new AdjustAttribution();
            attribution.trackerToken = "organic";
            attribution.trackerName = "Organic";
            attribution.network = "Organic";
            attribution.adid = adid;
            listener = config.onAttributionChangedListener;
        }
        if (listener != null) {
            listener.onAttributionChanged(attribution);
        }
    }

    /**
     * Does nothing; the real onPause tells the SDK the app went to the background.
     */
    public static void onPause() {
    }

    /** The adid, or null before the session starts. */
    public static synchronized String getAdid() {
        return adid;
    }

    /** There is no Google advertising id here, so this calls back at once with null. */
    public static void getGoogleAdId(Context context, OnDeviceIdsRead onDeviceIdsRead) {
        onDeviceIdsRead.onGoogleAdIdRead(null);
    }

    private static String newAdid() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder(32);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
