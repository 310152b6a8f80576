package com.weldatra.paysdk.view.util;

/** The countdown of an email verification code. */
public class TimeUtil2 {
    public static final int TYPE_EMAIL = 2;

    public int getType() {
        return TYPE_EMAIL;
    }
}
