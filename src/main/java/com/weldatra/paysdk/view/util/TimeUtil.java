package com.weldatra.paysdk.view.util;

/** The countdown of a phone verification code. */
public class TimeUtil {
    public static final int TYPE_PHONE = 1;

    public int getType() {
        return TYPE_PHONE;
    }
}
