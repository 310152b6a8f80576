/*
 * A short-lived activity that runs the Facebook sign-in. onCreate fails the login for any
 * logintype other than fblogin. Otherwise it registers a callback with LoginManager and starts a
 * login with read permissions. Facebook's result comes back through onActivityResult into the
 * CallbackManager, which calls the registered callback. On success the access token goes to
 * FBThirdLogin; on cancel or error LoginModel fails the login. Every path finishes the activity.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.bean.thirdlogin.FBThirdLogin;
import com.weldatra.paysdk.utils.MCLog;

import java.util.Collections;

/**
 * Runs a third party's sign-in (extra "logintype": "fblogin" is Facebook) and hands its token
 * to the SDK's login; a cancel or an error fails the login.
 */
public class MCHThirdLoginActivity extends Activity {
    private static final String TAG = "MCHThirdLoginActivity";

    /**
     * Created only on the fblogin path; onActivityResult uses it to route Facebook's result to the
     * registered callback.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String loginType = getIntent().getStringExtra("logintype");
        // apptype is only logged here.
        MCLog.i(TAG, "logintype: " + loginType + ", apptype: " + getIntent().getIntExtra("apptype", 0));
        // A null logintype also fails, because the constant is compared against it.
        if (!"fblogin".equals(loginType)) {
            LoginModel.instance().loginFail();
            finish();
            return;
        }
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // Only the Facebook token is handed on; the activity finishes without waiting for
                // the SDK's own login.
                FBThirdLogin.INSTANCE.authLogin(result.getAccessToken().getToken());
                finish();
            }

            @Override
            public void onCancel() {
                MCLog.i(TAG, "facebook login cancel");
                LoginModel.instance().loginFail();
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                MCLog.e(TAG, "facebook login error: " + error);
                LoginModel.instance().loginFail();
                finish();
            }
        });
        // Only public_profile is requested.
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result here is what triggers the registered callback's onSuccess,
        // onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
