/*
 * Hosts a web game in a WebView and connects it to a native SDK for login, payment, role upload,
 * event reporting, logout, real-name checks and exit. onCreate initializes the SDK and then builds
 * the JavaScript bridge; the SDK's init callback starts login, and the login callback fills in the
 * game URL template and loads it. Each page start reinjects the bridge script so the page can call
 * the registered handlers, which answer through a JSCallback with a result map. The extra
 * parameter saved at login is attached to every later payment order.
 */
package com.evvevio.game

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.evvevio.fzqst.R
import com.evvevio.jsbridge.JSCallback
import com.evvevio.jsbridge.JSHandler
import com.evvevio.jsbridge.WebViewJavascriptBridge
import com.weldatra.open.AuthenticationResult
import com.weldatra.open.IGPExitObsv
import com.weldatra.open.IGPSDKInitObsv
import com.weldatra.open.IGPUserObsv
import com.weldatra.open.LogoutCallback
import com.weldatra.open.MCApiFactory
import com.weldatra.open.OrderInfo
import com.weldatra.open.RealNameAuthenticationCallback
import com.weldatra.open.RoleInfo
import com.weldatra.paysdk.bean.PersonalCenterModel
import com.weldatra.paysdk.bean.SdkDomain
import com.weldatra.paysdk.report.ReportManager
import com.weldatra.paysdk.utils.AssetsUtils

import java.lang.reflect.InvocationTargetException
import kotlin.system.exitProcess

class MainActivity : AppCompatActivity() {


    /**
     * Assigned in onCreate before sdkInit runs, because the login callback loads the game into
     * this view.
     */
    private lateinit var gameView: WebView
    private lateinit var jsBridge: WebViewJavascriptBridge

    /**
     * Stays empty until a successful login stores the SDK's extra parameter; Pay copies whatever
     * value is here into each order.
     */
    private var extraParam: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        gameView = findViewById(R.id.game_container)
        // jsBridge is created only in initView, and onPageStarted relies on it being set.
        sdkInit()
        initView()

        //进行沉浸式模式
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Status and navigation bar colors only take effect when this flag is set and translucent
        // status is cleared.
        this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        this.window.statusBarColor = Color.parseColor("#bfbfbf")
        this.window.navigationBarColor = Color.parseColor("#bfbfbf")
    }

    private fun initView() {
        jsBridge = WebViewJavascriptBridge(this, gameView)
        this.setAllowUniversalAccessFromFileURLs(gameView)
        // Each JavaScript console message is logged as two entries: a marker line, then the
        // message text.
        jsBridge.setConsolePipe {
            Log.i(TAG, "Next line is javascript console.log->>>")
            Log.i(TAG, it)
        }

        // Register handlers
        jsBridge.register("DeviceLoadJavascriptSuccess", object : JSHandler {
            override fun handler(js: HashMap<String, Any>?, jsCallback: JSCallback) {
                Log.i(TAG, "Next line is javascript data->>>")
                println(js)
                // The reply value "Android" tells the page which native side it is talking to.
                jsCallback.call(hashMapOf("result" to "Android"))
            }
        })

        jsBridge.register("UploadRole", object : JSHandler {
            override fun handler(js: HashMap<String, Any>?, jsCallback: JSCallback) {
                // With a null payload nothing is uploaded and jsCallback is not called; otherwise
                // UploadRoleCallbackWrapper answers the page.
                js?.apply {
                    val roleInfo = RoleInfo()
                    roleInfo.serverId = js["serverID"]?.toString()
                    roleInfo.serverName = js["serverName"]?.toString()
                    roleInfo.roleName = js["roleName"]?.toString()
                    roleInfo.roleId = js["roleID"]?.toString()
                    roleInfo.roleLevel = js["roleLevel"]?.toString()
                    roleInfo.roleCombat = js["roleCombat"]?.toString()
                    roleInfo.playerReserve = js["reserve"]?.toString()
                    MCApiFactory.getMCApi().uploadRole(
                        roleInfo,
                        UploadRoleCallbackWrapper(this@MainActivity, jsCallback)
                    )
                }
            }
        })

        jsBridge.register("Pay", object : JSHandler {
            override fun handler(js: HashMap<String, Any>?, jsCallback: JSCallback) {
                // A null payload skips the order and answers the page with "-1".
                js?.run {
                    val orderInfo = OrderInfo()
                    orderInfo.productId = js["productID"]?.toString()
                    orderInfo.productName = js["productName"]?.toString()
                    orderInfo.productDesc = js["productDesc"]?.toString()
                    // Numbers from the page arrive as Double and are truncated, so 6.0 becomes 6
                    // and 6.9 also becomes 6.
                    orderInfo.amount = (js["amount"] as Double).toInt()
                    orderInfo.serverName = js["serverName"]?.toString()
                    orderInfo.gameServerId = js["serverID"]?.toString()
                    orderInfo.roleName = js["roleName"]?.toString()
                    orderInfo.roleId = js["roleID"]?.toString()
                    orderInfo.roleLevel = js["roleLevel"]?.toString()
                    orderInfo.goodsReserve = js["goodsReserve"]?.toString()
                    orderInfo.extendInfo = js["extendInfo"]?.toString()
                    // This is empty if Pay is called before a successful login.
                    orderInfo.extra_param = extraParam
                    MCApiFactory.getMCApi().pay(
                        this@MainActivity,
                        orderInfo,
                        PayCallbackWrapper(this@MainActivity, jsCallback)
                    )
                } ?: jsCallback.call(hashMapOf("result" to "-1"))
            }
        })

        jsBridge.register("EventReport", object : JSHandler {
            override fun handler(js: HashMap<String, Any>?, jsCallback: JSCallback) {
                js?.run {
                    ReportManager.commonReport(js)
                }
                // The page always receives "1", even when the payload is null and nothing was
                // reported.
                jsCallback.call(hashMapOf("result" to "1"))
            }

        })

        jsBridge.register("Toast", object : JSHandler {
            override fun handler(js: HashMap<String, Any>?, jsCallback: JSCallback) {
                js?.run {
                    val msg = js["msg"]
                    // Non-string or missing messages are ignored; runOnUiThread posts the toast to
                    // the main thread.
                    if (msg is String) {
                        runOnUiThread {
                            Toast.makeText(this@MainActivity, msg, Toast.LENGTH_LONG).show()
                        }
                    }
                }
                jsCallback.call(hashMapOf("result" to "1"))
            }

        })

        // The client is attached after all handlers are registered, so onPageStarted can inject a
        // fully set-up bridge.
        gameView.webViewClient = webClient


    }

    private val webClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            // Matching URLs are handed to an external viewer, and true keeps the WebView from
            // loading them. If no activity can open the link, the error is logged and the result
            // is still true. All other URLs return false, so the WebView loads them itself.
            if (url.contains("facebook.com")) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)) //用手机默认浏览器打开fb的url
                    startActivity(intent)
                } catch (e: Exception) {
                    Log.e("打开facebook页面异常：",e.toString())
                }
                return true
            }
            return false
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            Log.i(TAG, "onPageStarted $url")

            // Injecting on every page start places the bridge script in each newly loaded page.
            jsBridge.injectJavascript()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            Log.i(TAG, "onPageFinished $url")
        }
    }

    private fun sdkInit() {
        /*
        注意：先init，init完成后会有回调，在回调中startlogin
         */
        /*
        初始化接口
        参数1：初始化使用的上下文。
        参数二：初始化完成的回调
         */
        MCApiFactory.getMCApi().init(this, initCallback)
        // The login callback is registered right after init; initCallback may call startlogin, and
        // this callback receives the result.
        MCApiFactory.getMCApi().setLoginCallback(loginCallback)
        /*
        注册注销回调
         */
        MCApiFactory.getMCApi().initLogoutCallback(logoutCallback)

        /*
        注册实名认证回调
         */
        MCApiFactory.getMCApi().initRealNameAuthenticationCallback(authenticationCallback)
    }

    private val initCallback = IGPSDKInitObsv {
        // Only result 0 starts login; any other init result leaves the user logged out and the
        // game unloaded.
        if (it == 0) {
            /*
            开始登录接口;
                参数：界面操作开始登录的上下文。
             */
            MCApiFactory.getMCApi().startlogin(this)
        }
    }

    private val loginCallback = IGPUserObsv { result ->
        when (result.getmErrCode()) {
            // Code 1 means success and -1 is only logged; any other code is ignored.
            1 -> {
                val userid: String = result.accountNo
                val token: String = result.token
                val ageStatus = result.ageStatus
                val birthday: String = result.birthday
                this@MainActivity.extraParam = result.extra_param
                Log.i(TAG,"sdk登录成功,userid = $userid，ageStatus = $ageStatus， birthday = $birthday")
                val smallId = PersonalCenterModel.getInstance().smallAccountUserID
                var url = AssetsUtils.getInstance().getWebGameUrl(this)
                // An empty template aborts the login handling, so the game view is never loaded or
                // shown.
                if (url.isEmpty()) {
                    Log.e(TAG,"游戏url读取失败")
                    return@IGPUserObsv
                }
                val gameId = SdkDomain.getInstance().gameId
                url = url.replace("{gameId}", gameId)
                url = url.replace("{uid}", userid)
                url = url.replace("{smallID}", smallId)

                Log.i(TAG, "游戏URL：$url")
                // The token is filled in after logging, so the logged URL still shows the {token}
                // placeholder.
                url = url.replace("{token}", token)

                gameView.loadUrl(url)
                // The view becomes visible only once a URL has been loaded.
                gameView.visibility = View.VISIBLE
            }
            -1 -> {
                //登录失败
                Log.e(TAG,"sdk登录回调：登录失败")
            }
        }
    }


    private val logoutCallback = LogoutCallback {
        // A null or empty result is ignored. "1" stops the floating control and reopens login; any
        // other value is only logged.
        if (!TextUtils.isEmpty(it)) {
            when (it) {
                "1" -> {
                    Log.i(TAG,"sdk注销回调：注销成功")
                    /*
                    注销后，关闭悬浮球，游戏客户端需要进行界面跳转操作。
                     */
                    MCApiFactory.getMCApi().stopFloating(this)
                    /*
                    跳转到登陆界面
                     */
                    MCApiFactory.getMCApi().startlogin(this)
                }
                else -> {
                    Log.e(TAG,"sdk注销回调：注销失败")
                }
            }
        }
    }

    private val exitObserver = IGPExitObsv {
        // Code 1 stops the floating control, finishes the activity and ends the process. Code 0
        // only logs, and other codes are ignored.
        when (it.mResultCode) {
            1 -> {
                Log.i(TAG,"退出回调:点击了退出程序确认弹窗中【确定】按钮，开始执行退出程序操作")

                MCApiFactory.getMCApi().stopFloating(this)
                this.finish()

                exitProcess(0)
            }
            0 -> {
                Log.i(TAG,"退出回调:点击了退出程序确认弹窗中【取消】按钮")
            }
        }
    }

    private val authenticationCallback = RealNameAuthenticationCallback { state ->
        val ageStatus = AuthenticationResult.AgeStatus
        val userBirthday = AuthenticationResult.UserBirthday
        when(ageStatus){
            // Any status other than 2 finishes the activity and ends the process.
            2 -> {
                //2-实名时的年龄已满18周岁以上
                Log.i(TAG,"sdk实名认证回调：成功在sdk内进行了实名认证，且已满18周岁，现在游戏可以对该玩家解除相关防沉迷限制,该玩家生日为：$userBirthday")
            }
            else -> {
                //未满18周岁，退出游戏
                this.finish()

                exitProcess(0)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each lifecycle override calls super first and then forwards the event to the SDK.
        MCApiFactory.getMCApi().onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MCApiFactory.getMCApi().onPause(this)
    }

    override fun onStop() {
        super.onStop()
        MCApiFactory.getMCApi().onStop(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        MCApiFactory.getMCApi().onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // For the back key, super.onKeyDown is skipped and the SDK exit dialog is shown instead;
        // exitObserver decides whether to quit.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            /*
            显示SDK的退出弹窗
            参数：
            1、界面操作的上下文
            2、IGPExitObsv类型的观察者
             */
            MCApiFactory.getMCApi().exitDialog(this, exitObserver)
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Calls the WebSettings setter through reflection with true. The four caught exception types
     * are printed and ignored; any other exception propagates.
     */
    private fun setAllowUniversalAccessFromFileURLs(webView: WebView) {
        try {
            val clazz = webView.settings.javaClass
            val method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", Boolean::class.javaPrimitiveType)
            method.invoke(webView.settings, true)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
    }

    companion object {

        /**
         * Log tag used for every message from this activity.
         */
        private const val TAG = "Dodo_Game"
    }


}
