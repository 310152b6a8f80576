/*
 * Hands out one shared VerifyPhoneTime, typed as TimeUtil, built on the first getTimeUtil call and
 * reused afterwards.
 */
package com.weldatra.paysdk.view.util;

public class VerifyPhoneTime extends TimeUtil {
    private static VerifyPhoneTime instance;


    /**
     * Adds nothing; the type value comes from TimeUtil.
     */
    @Override
    public int getType() {
        return super.getType();
    }

    public static TimeUtil getTimeUtil(){
        if (instance==null){
            instance = new VerifyPhoneTime();
        }
        return instance;
    }
}
