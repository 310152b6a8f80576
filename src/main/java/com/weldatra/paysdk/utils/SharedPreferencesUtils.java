package com.weldatra.paysdk.utils;

import android.content.Context;

/** The SDK's own settings on the phone. */
public class SharedPreferencesUtils {
    private static final String FILE = "mch_sdk";
    private static final String FIRST_START = "first_start";
    private static SharedPreferencesUtils instance;

    public static SharedPreferencesUtils getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesUtils();
        }
        return instance;
    }

    /** True until {@link #setFirstStart} has been called once on this phone. */
    public boolean getFirstStart(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(FIRST_START, true);
    }

    public void setFirstStart(Context context) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(FIRST_START, false).apply();
    }
}
