/*
 * Wraps android.util.Log at four levels and puts PREFIX before each tag, so all SDK lines can be
 * filtered together; for example, tag "LoginModel" logs as "MCSDK_LoginModel".
 */
package com.weldatra.paysdk.utils;

import android.util.Log;

/** The SDK's log, under one tag prefix. */
public class MCLog {
    private static final String PREFIX = "MCSDK_";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
