package com.weldatra.paysdk.view.util;

public class VerifyPhoneTime extends TimeUtil {
    private static VerifyPhoneTime bindTiem;


    @Override
    public int getType() {
        return super.getType();
    }

    /**
     * Lazily created once; later calls return this same shared instance.
     */
    public static TimeUtil getTiemutil(){
        if (bindTiem==null){
            bindTiem = new VerifyPhoneTime();
        }
        return bindTiem;
    }
}
