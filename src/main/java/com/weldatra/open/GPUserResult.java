/*
 * Carries a login's outcome to the game's IGPUserObsv. The one-argument constructor builds a
 * failure with empty strings and age status 0. The full constructor carries the given code and
 * replaces any null string with "".
 */
package com.weldatra.open;

/** A login's result; its strings are never null. */
public class GPUserResult {
    public static final int USER_RESULT_LOGIN_SUCC = 1;
    public static final int USER_RESULT_LOGIN_FAIL = -1;

    /**
     * Both constructors overwrite this value, so the initializer never decides the code.
     */
    private int mErrCode = USER_RESULT_LOGIN_FAIL;
    private String accountNo = "";
    private String token = "";
    /**
     * Stays 0, the code for not verified, when the one-argument constructor is used.
     */
    private int ageStatus;
    private String birthday = "";
    private String extra_param = "";

    public GPUserResult(int errCode) {
        this.mErrCode = errCode;
    }

    public GPUserResult(int errCode, String accountNo, String token, int ageStatus, String birthday,
                        String extraParam) {
        this.mErrCode = errCode;
        // Null inputs become "", which is what keeps every string getter from returning null.
        this.accountNo = accountNo == null ? "" : accountNo;
        this.token = token == null ? "" : token;
        this.ageStatus = ageStatus;
        this.birthday = birthday == null ? "" : birthday;
        this.extra_param = extraParam == null ? "" : extraParam;
    }

    public int getmErrCode() {
        return mErrCode;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getToken() {
        return token;
    }

    public int getAgeStatus() {
        return ageStatus;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getExtra_param() {
        return extra_param;
    }
}
