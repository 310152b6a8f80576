/*
 * Holds the server's login answer as fixed values. LoginModel.loginSuccess copies them into
 * PersonalCenterModel, AuthenticationResult and the game's GPUserResult.
 */
package com.weldatra.paysdk.entity;

/** The platform server's answer to a login. */
public class UserLogin {
    private String userId = "";
    private String account = "";
    private String token = "";
    private String smallAccountUserID = "";
    private String birthday = "";
    /**
     * Copied into AuthenticationResult.AgeStatus, whose codes are 0, 1 and 2.
     */
    private int ageStatus;
    private String extraParam = "";

    public UserLogin(String userId, String account, String token, String smallAccountUserID,
                     String birthday, int ageStatus, String extraParam) {
        // Values are stored as given, nulls included. PersonalCenterModel and GPUserResult turn
        // null strings into "" when they copy them, but AuthenticationResult.UserBirthday takes
        // the birthday as it is.
        this.userId = userId;
        this.account = account;
        this.token = token;
        this.smallAccountUserID = smallAccountUserID;
        this.birthday = birthday;
        this.ageStatus = ageStatus;
        this.extraParam = extraParam;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getSmallAccountUserID() {
        return smallAccountUserID;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getAgeStatus() {
        return ageStatus;
    }

    public String getExtraParam() {
        return extraParam;
    }
}
