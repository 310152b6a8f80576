/*
 * The entry point the game calls, and init must run first. It fills SdkDomain, starts Facebook,
 * Adjust, reporting and the pay check timer, and stores the context that later calls read. The
 * login, logout and real-name callbacks are only stored here; LoginModel reads the login callback
 * when a login ends. logout clears PersonalCenterModel, AuthenticationResult and the Facebook
 * session, then answers the game. After a successful login, startFloating puts a logout button
 * over the current activity; stopFloating or onDestroy removes it.
 */
package com.weldatra.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.weldatra.paysdk.adjust.AdjustManager;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.SdkDomain;
import com.weldatra.paysdk.bean.pay.GooglePay;
import com.weldatra.paysdk.bean.pay.GooglePayCheckTimer;
import com.weldatra.paysdk.bean.thirdlogin.FBThirdLogin;
import com.weldatra.paysdk.http.process.GetFBConfigProcess;
import com.weldatra.paysdk.http.process.UploadRoleProcess;
import com.weldatra.paysdk.report.ReportManager;
import com.weldatra.paysdk.utils.AssetsUtils;
import com.weldatra.paysdk.utils.MCLog;

/** The SDK as the game sees it: init, login, role, pay, exit and the activity's lifecycle. */
public class MCApi {
    private static final String TAG = "MCApi";

    /**
     * The last context passed to init or startlogin. startFloating draws only when this is an
     * Activity.
     */
    private Context context;
    private IGPUserObsv loginCallback;
    private LogoutCallback logoutCallback;
    private RealNameAuthenticationCallback realNameCallback;
    /**
     * MCApiFactory hands out one MCApi, so this flag stops repeated init calls from starting the
     * check timer twice.
     */
    private boolean checkTimerStarted;
    /**
     * The button that startFloating added, or null when none is shown.
     */
    private View floatingBall;

    /** Reads the game's settings and starts the SDK's parts; answers 0, or -1 without settings. */
    public void init(Context ctx, IGPSDKInitObsv initObsv) {
        context = ctx;
        SdkDomain domain = SdkDomain.getInstance();
        domain.setPackageName(ctx.getPackageName());
        domain.setGameId(AssetsUtils.getInstance().getGameID(ctx));
        // A null or empty game id fails init before any service starts, so the game gets -1 and
        // nothing else runs.
        if (TextUtils.isEmpty(domain.getGameId())) {
            MCLog.e(TAG, "init fail: no gameid in xggameinfo.txt");
            initObsv.onInitFinish(-1);
            return;
        }
        // Facebook starts with the app's own settings (the manifest's meta-data); the server's
        // config replaces them once it arrives
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(ctx.getApplicationContext());
        }
        GetFBConfigProcess.INSTANCE.post();
        AdjustManager.INSTANCE.init((Application) ctx.getApplicationContext());
        ReportManager.INSTANCE.reportInstall();
        ReportManager.INSTANCE.reportLaunch();
        // One check timer a process: a stopped timer can't be started again
        if (!checkTimerStarted && ctx instanceof Activity) {
            checkTimerStarted = true;
            GooglePayCheckTimer.INSTANCE.start((Activity) ctx);
        }
        // Reached only when the game id is present; 0 tells the game the SDK is ready.
        initObsv.onInitFinish(0);
    }

    public Context getContext() {
        return context;
    }

    public void setLoginCallback(IGPUserObsv callback) {
        loginCallback = callback;
    }

    public IGPUserObsv getLoginCallback() {
        return loginCallback;
    }

    public void initLogoutCallback(LogoutCallback callback) {
        logoutCallback = callback;
    }

    public void initRealNameAuthenticationCallback(RealNameAuthenticationCallback callback) {
        realNameCallback = callback;
    }

    public RealNameAuthenticationCallback getRealNameCallback() {
        return realNameCallback;
    }

    /** Starts the Facebook login; its result reaches the login callback. */
    public void startlogin(Context ctx) {
        // Replaces the stored context, so the floating button shown after this login appears over
        // ctx.
        context = ctx;
        FBThirdLogin.INSTANCE.launchFbLogin(FBThirdLogin.APP_TYPE_GAME);
    }

    public void uploadRole(RoleInfo roleInfo, UploadRoleCallBack callBack) {
        // Each upload uses a new process object, and its result goes straight to callBack.
        new UploadRoleProcess().post(roleInfo, callBack);
    }

    public void pay(Activity activity, OrderInfo orderInfo, PayCallback callback) {
        GooglePay.INSTANCE.pay(activity, orderInfo, callback);
    }

    /** Shows the floating ball over the current activity's game; it offers logout. */
    public void startFloating() {
        // Removing any old button first keeps at most one on screen when logins repeat.
        stopFloating(context);
        // A non-Activity context has no content view to attach to, so nothing is shown.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        Button ball = new Button(activity);
        ball.setText("登出");
        ball.setOnClickListener(v -> logout());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(ball, params);
        floatingBall = ball;
    }

    public void stopFloating(Context ctx) {
        // ctx is not used; the button is removed from whatever parent holds it.
        if (floatingBall != null) {
            ((ViewGroup) floatingBall.getParent()).removeView(floatingBall);
            floatingBall = null;
        }
    }

    /** Forgets the player and tells the logout callback "1". */
    public void logout() {
        // Clears the user id and token, so later RequestParamUtil bodies carry empty user_id and
        // token unless the caller sets them.
        PersonalCenterModel.getInstance().logout();
        AuthenticationResult.AgeStatus = 0;
        AuthenticationResult.UserBirthday = "";
        // Also ends the Facebook session that the LoginManager login in MCHThirdLoginActivity
        // opened.
        LoginManager.getInstance().logOut();
        // The player's state is cleared whether or not a logout callback was set.
        if (logoutCallback != null) {
            logoutCallback.logoutResult("1");
        }
    }

    /** Asks whether to leave the game: confirm answers 1, cancel 0. */
    public void exitDialog(Activity activity, IGPExitObsv exitObsv) {
        // Each button answers once. If the dialog is dismissed another way, such as the back key,
        // neither lambda runs and the observer is told nothing.
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("确定", (dialog, which) -> exitObsv.onExitFinish(new GPExitResult(GPExitResult.GPSDKExitResultCodeExitGame)))
                .setNegativeButton("取消", (dialog, which) -> exitObsv.onExitFinish(new GPExitResult(GPExitResult.GPSDKExitResultCodeCloseWindow)))
                .show();
    }

    public void onResume(Activity activity) {
        AdjustManager.INSTANCE.onResume();
    }

    public void onPause(Activity activity) {
        AdjustManager.INSTANCE.onPaused();
    }

    public void onStop(Activity activity) {
        MCLog.i(TAG, "onStop " + activity.getLocalClassName());
    }

    public void onDestroy() {
        // Removes the button and stops the check timer. checkTimerStarted stays true, so a later
        // init in the same process does not start the timer again.
        stopFloating(context);
        GooglePayCheckTimer.INSTANCE.stop();
    }
}
