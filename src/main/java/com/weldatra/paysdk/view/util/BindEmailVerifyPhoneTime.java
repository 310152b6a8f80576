/*
 * Hands out one shared BindEmailVerifyPhoneTime, typed as TimeUtil2, built lazily by getTimeUtil.
 */
package com.weldatra.paysdk.view.util;

public class BindEmailVerifyPhoneTime extends TimeUtil2 {
    private static BindEmailVerifyPhoneTime instance;


    @Override
    public int getType() {
        return super.getType();
    }

    public static TimeUtil2 getTimeUtil(){
        // The first call creates the instance, and later calls return that same object.
        if (instance==null){
            instance = new BindEmailVerifyPhoneTime();
        }
        return instance;
    }
}
