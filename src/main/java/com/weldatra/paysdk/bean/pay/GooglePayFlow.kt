package com.weldatra.paysdk.bean.pay

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.weldatra.open.MCApiFactory
import com.weldatra.paysdk.bean.PersonalCenterModel
import com.weldatra.paysdk.bean.SdkDomain
import com.weldatra.paysdk.http.process.GooglePayConsumeProcess
import com.weldatra.paysdk.http.process.GooglePayCreateProcess
import com.weldatra.paysdk.http.process.GooglePayOrderInfoProcess
import com.weldatra.paysdk.http.process.GooglePayVerifyProcess
import com.weldatra.paysdk.http.request.GoogleNotConsumeOrder
import com.weldatra.paysdk.http.request.GooglePayConsumeData
import com.weldatra.paysdk.http.request.GooglePayRequest
import com.weldatra.paysdk.report.ReportManager
import com.weldatra.paysdk.utils.MCLog
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * <pre>
 *     <p>
 *     这个类用来处理 Google 支付的流程, 单次使用
 *     </p>
 * </pre>
 */
class GooglePayFlow(
    private val context: Activity,
    internal val onlyCheckUnfinished: Boolean,
    private var productID: String = "",
    private val price: String = "",
    private val extend: String = "",
    private val productName: String = "",
    private val productDesc: String = "",
    private val serverName: String = "",
    private val gameServerId: String = "",
    private val roleName: String = "",
    private val roleId: String = "",
    private val roleLevel: String = "",
    private val goodsReserve: String = "",
) : DefaultLifecycleObserver {
    private companion object {
        private const val TAG = "GooglePayFlow"

        /**
         * Passed to waitUntilReady in internalStartPayFlow.
         */
        private const val RETRY_MILLIS = 2000L
    }

    /**
     * Price in currency units, derived from micros in queryProduct and used only in the success
     * reports.
     */
    private var googlePrice = 0.0
    /**
     * Set only when queryUnfinishedOrder finds a usable purchase; continueUnfinishedOrder resumes
     * it.
     */
    private var unfinishedPurchase: Purchase? = null
    private var googleCurrency = ""

    /**
     * Runs the launched coroutines on IO; stopConnection cancels it, and a cancelled scope cannot
     * launch again, so an instance serves a single flow.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    private var orderID = ""

    /**
     * Lazy, so gameId and userId are read on the first createOrder call and then stay fixed for
     * this instance.
     */
    private val createProcess by lazy {
        val gameId = SdkDomain.getInstance().gameId
        val userId = PersonalCenterModel.getInstance().userId
        GooglePayCreateProcess(gameId, userId)
    }

    private val verifyProcess by lazy {
        GooglePayVerifyProcess()
    }

    private val consumeProcess by lazy {
        GooglePayConsumeProcess(MCApiFactory.getMCApi().context.packageName)
    }

    /**
     * Nullable because stopConnection clears it; every update goes through flow?.run, so updates
     * after teardown are dropped.
     */
    internal var flow: MutableStateFlow<GooglePayStateData>? =
        MutableStateFlow(GooglePayStateData(GooglePayState.DISCONNECTED, "init"))

    /**
     * The billing client calls this with the outcome of a billing flow launched in
     * startBillingFlow.
     */
    private val purchaseListener = PurchasesUpdatedListener { billingResult, purchases ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            purchases?.forEach { purchase ->
                val gameOrderId = purchase.accountIdentifiers?.obfuscatedAccountId
                // Only the purchase tagged with the current order is handled. For example, with
                // orderID "A", a purchase carrying account id "B" is ignored.
                if (gameOrderId != orderID) {
                    //只处理当前订单的购买
                    return@forEach
                }
                scope.launch {
                    // Consume is !isDebug, so in debug builds continuePurchase returns at once and
                    // the purchase is neither verified nor consumed.
                    continuePurchase(purchase, !MCApiFactory.isDebug)
                }
            }
        } else {
            // Any non-OK code, user cancellation included, ends the flow as FAILED with the code
            // and debug message.
            flow?.run {
                value = GooglePayStateData(
                    GooglePayState.FAILED,
                    "purchases update response ${billingResult.responseCode} ${billingResult.debugMessage}"
                )
            }
        }
    }

    /**
     * Google 支付客户端
     */
    private val billingClient = BillingClient.newBuilder(context.applicationContext)
        .setListener(purchaseListener)
        .enablePendingPurchases()
        .build()

    private val clientStateListener = object : BillingClientStateListener {
        override fun onBillingServiceDisconnected() {
            flow?.run {
                value =
                    GooglePayStateData(GooglePayState.DISCONNECTED, "billing service disconnected")
            }
        }

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            flow?.run { value = GooglePayStateData(GooglePayState.CONNECTED, "billing service connected") }
        }
    }

    fun startConnection() {
        billingClient.startConnection(clientStateListener)
        flow?.run { value = GooglePayStateData(GooglePayState.CONNECTING, "billing service connecting") }
    }

    /**
     * Ends the billing connection, cancels all running steps and drops the state flow. The order
     * matters little, but after this the instance cannot be restarted.
     */
    fun stopConnection() {
        billingClient.endConnection()
        scope.cancel()
        flow = null
    }

    override fun onCreate(owner: LifecycleOwner) {
        startConnection()
    }

    override fun onStart(owner: LifecycleOwner) {

    }

    override fun onResume(owner: LifecycleOwner) {

    }

    override fun onPause(owner: LifecycleOwner) {

    }

    override fun onStop(owner: LifecycleOwner) {

    }

    override fun onDestroy(owner: LifecycleOwner) {
        stopConnection()
    }

    /**
     * 开启支付流程
     */
    fun start(): StateFlow<GooglePayStateData> {
        // Returns at once; the caller follows progress through the returned read-only view of
        // flow.
        scope.launch {
            internalStartPayFlow()
        }
        return flow!!.asStateFlow()
    }

    /**
     * Does nothing unless queryUnfinishedOrder found a purchase. It always passes consume = true,
     * so unlike the listener path it also verifies and consumes in debug builds.
     */
    fun continueUnfinishedOrder() {
        unfinishedPurchase?.let {
            scope.launch {
                continuePurchase(it, true)
            }
        }
    }

    /**
     * If waitUntilReady fails, the flow becomes DISCONNECTED. Otherwise each client it emits goes
     * through the unfinished-order check. A found order stops here with HAS_UNFINISHED_ORDER so
     * the caller can call continueUnfinishedOrder. With none found, an only-check instance reports
     * NO_UNFINISHED_ORDER and a normal one starts a new purchase.
     */
    private suspend fun internalStartPayFlow() {
        billingClient.waitUntilReady(RETRY_MILLIS).catch {
            flow?.run {
                value =
                    GooglePayStateData(GooglePayState.DISCONNECTED, "billing client connect fail")
            }
        }.collect {
            val unfinished = queryUnfinishedOrder(it)
            if (unfinished) {
                //是否有未完成订单
                flow?.run { value = GooglePayStateData(GooglePayState.HAS_UNFINISHED_ORDER, "has unfinished order") }
            } else {
                //如果只检查未完成的订单，
                if (onlyCheckUnfinished) {
                    flow?.run { value = GooglePayStateData(GooglePayState.NO_UNFINISHED_ORDER, "") }
                    return@collect
                }
                //没有未完成订单，正常走流程
                startPurchase(it)
            }
        }
    }

    //检查是否有未完成的单子
    internal suspend fun queryUnfinishedOrder(billingClient: BillingClient): Boolean {
        flow?.run {
            value = GooglePayStateData(
                GooglePayState.CHECKING_UNFINISHED_ORDER,
                "checking unfinished order"
            )
        }

        // A null result from queryPurchases counts as having no unfinished order.
        val list = billingClient.queryPurchases() ?: return false

        MCLog.i(TAG, "queryPurchases list: $list")

        // The product being paid for, given back when no unfinished purchase is taken
        val ownProductID = productID
        //遍历未完成订单, 看是否可以补发
        for (purchase in list) {
            // Only completed purchases qualify; pending ones are passed over.
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                val accountIdentifiers = purchase.accountIdentifiers
                val orderId = accountIdentifiers?.obfuscatedAccountId
                if (orderId.isNullOrEmpty()) {
                    continue
                }
                MCLog.i(TAG, "handling unfinished purchase: $purchase")
                this.orderID = orderId
                // Both fields are overwritten before queryProduct because queryProduct,
                // verifyPurchase and consumePurchase read them. products[0] takes the first
                // product of the purchase.
                this.productID = purchase.products[0]
                //查询商品如果存在，就是它了,注册这个订单，并且返回true
                queryProduct(billingClient) ?: continue
                unfinishedPurchase = purchase
                return true
            }
        }
        // Puts back the requested product, so a following startPurchase queries and orders what
        // the caller asked for.
        productID = ownProductID
        return false
    }

    /**
     * 从服务端获取没有成功上报的订单信息
     */
    private suspend fun getUnfinishedOrderInfoFromServer(): ArrayList<GoogleNotConsumeOrder> {
        // A null or failed response yields an empty list, and only elements of type
        // GoogleNotConsumeOrder are kept.
        val resultList = ArrayList<GoogleNotConsumeOrder>()
        val response = GooglePayOrderInfoProcess().post()
        if (response != null && response.status == GooglePayRequest.GooglePayResponseStatus.Success) {
            (response.data as? ArrayList<*>)?.filterIsInstance<GoogleNotConsumeOrder>()
                ?.forEach { resultList.add(it) }
        }
        MCLog.i(TAG, "getUnfinishedOrderInfoFromServer get ${resultList.size} orders")
        return resultList
    }

    /**
     * The order is created first so that orderID exists before startBillingFlow attaches it to the
     * Google purchase. A failed creation has already published FAILED.
     */
    internal suspend fun startPurchase(billingClient: BillingClient) {
        if (!createOrder()) {
            return
        }
        val result = queryProduct(billingClient) ?: let {
            flow?.run {
                value = GooglePayStateData(GooglePayState.FAILED, "query product fail")
            }
            return
        }
        startBillingFlow(billingClient, result)
    }

    /**
     * 创建订单
     */
    private suspend fun createOrder(): Boolean {
        flow?.run { value = GooglePayStateData(GooglePayState.CREATING_ORDER, "creating order") }
        // Copies the constructor values into the shared request object on every call.
        createProcess.price = price
        createProcess.productId = productID
        createProcess.extend = extend
        createProcess.productName = productName
        createProcess.productDesc = productDesc
        createProcess.serverName = serverName
        createProcess.gameServerId = gameServerId
        createProcess.roleName = roleName
        createProcess.roleId = roleId
        createProcess.roleLevel = roleLevel
        createProcess.goodsReserve = goodsReserve
        val response = createProcess.post()
        if (response?.status != GooglePayRequest.GooglePayResponseStatus.Success) {
            flow?.run {
                value = GooglePayStateData(GooglePayState.FAILED, "創建訂單失敗：${response?.data}")
            }
            return false
        }
        // After the Success check, response is known to be non-null, and its data is taken as the
        // order id string.
        orderID = response.data as String
        return true
    }

    /**
     * Queries a single INAPP product by productID. On success it also records price and currency
     * from the first result: priceAmountMicros 1_990_000 gives googlePrice 1.99. Null is returned
     * for a non-OK code or an empty list.
     */
    private suspend fun queryProduct(billingClient: BillingClient): List<ProductDetails>? {
        flow?.run {
            value = GooglePayStateData(GooglePayState.QUERYING_PRODUCT, "querying product: $productID")
        }
        val productParam =
            QueryProductDetailsParams.Product.newBuilder().setProductId(productID)
                .setProductType(BillingClient.ProductType.INAPP).build()
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder().setProductList(mutableListOf(productParam))
                .build()
        val result = billingClient.queryProductDetails(queryProductDetailsParams)
        if (result.billingResult.responseCode == BillingClient.BillingResponseCode.OK && !result.productDetailsList.isNullOrEmpty()) {
            MCLog.i(TAG, "queryProduct success: ${result.productDetailsList}")
            // Without one-time offer details, googlePrice and googleCurrency keep their earlier
            // values.
            result.productDetailsList?.get(0)?.oneTimePurchaseOfferDetails?.run {
                googlePrice = (priceAmountMicros.toDouble()) / 1_000_000
                googleCurrency = priceCurrencyCode
            }
            return result.productDetailsList
        }
        MCLog.e(TAG, "queryProduct error: ${result.billingResult}")
        return null
    }

    /**
     * Builds one ProductDetailsParams per queried detail and tags the purchase with orderID. The
     * purchase outcome arrives in purchaseListener, so only a failure to launch is reported here.
     */
    private fun startBillingFlow(
        billingClient: BillingClient,
        productList: List<ProductDetails>,
    ) {
        flow?.run { value = GooglePayStateData(GooglePayState.STARTING_BILLING_FLOW, "start billing flow") }
        val productDetailsParamsList =
            LinkedList<BillingFlowParams.ProductDetailsParams>()
        for (productDetail in productList) {
            productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetail)
                    .build()
            )
        }
        val billingFlowParams =
            BillingFlowParams.newBuilder().setObfuscatedAccountId(orderID)
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()

        // Launch the billing flow
        val result = billingClient.launchBillingFlow(context, billingFlowParams)
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            flow?.run {
                value = GooglePayStateData(
                    GooglePayState.FAILED,
                    "launch billing flow fail: ${result.responseCode}"
                )
            }
        }
    }

    /**
     * Verification must succeed before consumption. A purchase the server rejects stays unconsumed
     * in Google Play, where a later queryUnfinishedOrder can find it again.
     */
    internal suspend fun continuePurchase(purchase: Purchase, consume: Boolean) {
        if (!consume) {
            return
        }

        //=-=-=-=-=-= verify order =-=-=-=-=-=
        if (!verifyPurchase(purchase)) {
            return
        }

        //=-=-=-=-=-= consume purchase =-=-=-=-=-=
        consumePurchase(purchase)
    }

    /**
     * verify purchase
     */
    private suspend fun verifyPurchase(purchase: Purchase): Boolean {
        flow?.run {
            value = GooglePayStateData(GooglePayState.VERIFYING_ORDER, "verify purchase")
        }
        // These come from the fields, not from the purchase, so they must still hold the values
        // for this purchase.
        verifyProcess.orderId = orderID
        verifyProcess.productId = productID
        verifyProcess.purchaseToken = purchase.purchaseToken
        verifyProcess.googleOrderId = purchase.orderId
        val verifyResponse = verifyProcess.post()
        if (verifyResponse?.status != GooglePayRequest.GooglePayResponseStatus.Success) {
            flow?.run {
                value = GooglePayStateData(
                    GooglePayState.FAILED,
                    "verify order fail ${verifyResponse?.data}"
                )
            }
            return false
        }
        return true
    }

    /**
     * Google consumes first, and only then is the server told. Success reports and PURCHASED need
     * both steps to succeed.
     */
    private suspend fun consumePurchase(purchaseDetail: Purchase): Boolean {
        flow?.run {
            value = GooglePayStateData(GooglePayState.CONSUME, "consume purchase")
        }
        val consumeParams =
            ConsumeParams.newBuilder().setPurchaseToken(purchaseDetail.purchaseToken)
                .build()
        val result = billingClient.consumePurchase(consumeParams)
        if (result.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            //=-=-=-=-=-= check consume result =-=-=-=-=-=
            consumeProcess.orderId = orderID
            val consumeResponse = consumeProcess.post()
            if (consumeResponse?.status == GooglePayRequest.GooglePayResponseStatus.Success) {
                // Each report passes a quantity of 1 and the price and currency taken from
                // queryProduct.
                ReportManager.reportPaySuccess(googlePrice, 1, "GooglePay", productID, googleCurrency, orderID)
                flow?.run { value = GooglePayStateData(GooglePayState.PURCHASED, "success") }
                //伺服器處理後再上報后台
                val consume = consumeResponse.data as GooglePayConsumeData
                if (consume.firstPay) {
                    val userId = PersonalCenterModel.getInstance().userId
                    ReportManager.reportFirstPay(userId)
                }
                if (consume.firstDayPay) {
                    ReportManager.reportStartPay(googlePrice, "GooglePay", productID, 1, true, googleCurrency)
                }
                return true
            }
        }
        // Reached when either Google or the server step fails; the message always carries Google's
        // billing result.
        flow?.run { value = GooglePayStateData(GooglePayState.FAILED, "consume fail: ${result.billingResult}") }
        return false
    }
}
