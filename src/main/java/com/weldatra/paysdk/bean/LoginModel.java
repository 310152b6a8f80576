/*
 * Ends a login either way. loginSuccess stores the player in PersonalCenterModel and
 * AuthenticationResult, tells the callback held by the single MCApi, shows the floating logout
 * button and asks the server for the age result. loginFail only reports the failure. Both skip the
 * report when the game has set no login callback.
 */
package com.weldatra.paysdk.bean;

import com.weldatra.open.AuthenticationResult;
import com.weldatra.open.GPUserResult;
import com.weldatra.open.IGPUserObsv;
import com.weldatra.open.MCApi;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.process.GetAgeResultProcess;
import com.weldatra.paysdk.utils.MCLog;

/** Ends a login: keeps the player and tells the game's login callback. */
public class LoginModel {
    private static final String TAG = "LoginModel";
    /**
     * Created on first use and never replaced.
     */
    private static LoginModel instance;

    public static LoginModel instance() {
        if (instance == null) {
            instance = new LoginModel();
        }
        return instance;
    }

    public void loginSuccess(boolean isThirdLogin, boolean isSavePassword, UserLogin userLogin) {
        MCLog.i(TAG, "login success, third: " + isThirdLogin + ", user: " + userLogin.getUserId());
        // The player is stored before the game is told, so a request the game sends from its
        // callback already carries this user id and token.
        PersonalCenterModel.getInstance().login(userLogin.getUserId(), userLogin.getAccount(),
                userLogin.getToken(), userLogin.getSmallAccountUserID());
        AuthenticationResult.AgeStatus = userLogin.getAgeStatus();
        AuthenticationResult.UserBirthday = userLogin.getBirthday();
        MCApi api = MCApiFactory.getMCApi();
        IGPUserObsv callback = api.getLoginCallback();
        if (callback != null) {
            // Success always uses code 1, and GPUserResult turns any null string from the server
            // into "".
            callback.onFinish(new GPUserResult(GPUserResult.USER_RESULT_LOGIN_SUCC, userLogin.getAccount(),
                    userLogin.getToken(), userLogin.getAgeStatus(), userLogin.getBirthday(),
                    userLogin.getExtraParam()));
        }
        // The button is shown even when the game has set no login callback.
        api.startFloating();
        new GetAgeResultProcess().post();
    }

    /**
     * Leaves any stored player as it is; only the game is told.
     */
    public void loginFail() {
        MCLog.e(TAG, "login fail");
        IGPUserObsv callback = MCApiFactory.getMCApi().getLoginCallback();
        if (callback != null) {
            callback.onFinish(new GPUserResult(GPUserResult.USER_RESULT_LOGIN_FAIL));
        }
    }
}
