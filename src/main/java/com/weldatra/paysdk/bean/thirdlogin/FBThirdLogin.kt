/*
 * Starts Facebook login and passes its outcome to LoginModel. launchFbLogin opens
 * MCHThirdLoginActivity with the "fblogin" type and the app type, or reports failure at once if
 * the Facebook SDK is not initialized. authLogin sends a token through ThirdLoginProcess with
 * login type 6. The process posts its result to the shared handler, which turns success and
 * failure messages into LoginModel calls.
 */
package com.weldatra.paysdk.bean.thirdlogin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.facebook.FacebookSdk
import com.weldatra.open.MCApiFactory
import com.weldatra.paysdk.activity.MCHThirdLoginActivity
import com.weldatra.paysdk.bean.LoginModel
import com.weldatra.paysdk.entity.UserLogin
import com.weldatra.paysdk.http.thirdlogin.ThirdLoginProcess

object FBThirdLogin {

    const val APP_TYPE_NORMAL = 1
    const val APP_TYPE_GAME = 2
    /**
     * The no-argument Handler() binds to the looper of whichever thread first reads this property,
     * so that thread must have a looper.
     */
    private val handlerFBLogin by lazy {
        object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    // On LOGIN_SUCCESS, msg.obj must be a UserLogin or the cast throws.
                    ThirdLoginProcess.LOGIN_SUCCESS ->             //第三方登录成功
                        LoginModel.instance().loginSuccess(true, false, msg.obj as UserLogin)

                    ThirdLoginProcess.LOGIN_FAIL ->             //第三方登录失败
                        LoginModel.instance().loginFail()
                }
            }
        }
    }

    fun launchFbLogin(appType: Int) {
        if (FacebookSdk.isInitialized()) {
            // The API context must be an Activity, or this cast throws.
            val currentActivity = MCApiFactory.getMCApi().context as Activity
            val intent = Intent(currentActivity, MCHThirdLoginActivity::class.java)
            val bundle = Bundle()
            bundle.putString("logintype", "fblogin")
            bundle.putInt("apptype", appType)
            intent.putExtras(bundle)
            currentActivity.startActivity(intent)
        } else {
            LoginModel.instance().loginFail()
        }
    }

    fun authLogin(token: String) {
        ThirdLoginProcess().apply {
            thirdLoginType = 6
            accessToken = token
            setContext(MCApiFactory.getMCApi().context)

        }.post(handlerFBLogin)
    }


}
