/*
 * Builds the platform server's endpoint URLs from one base address. Each property joins the base,
 * with trailing slashes cut, to its own path every time it is read, so a change to baseUrl reaches
 * all of them at once.
 */
package com.weldatra.paysdk.config

import com.weldatra.open.MCApiFactory
import com.weldatra.paysdk.utils.AssetsUtils

/**
 * Addresses of the platform server. The base address is the `sdk_server_url` setting of
 * xggameinfo.txt unless [baseUrl] is set.
 */
object MCHConstant {

    var baseUrl: String? = null
        get() = field ?: AssetsUtils.getInstance().getServerUrl(MCApiFactory.getMCApi().context)

    /**
     * trimEnd cuts any number of trailing slashes, so a base of "x//" gives
     * "x/sdk/user/age_result". The !! throws when neither baseUrl nor the setting gives an
     * address.
     */
    private fun url(path: String) = baseUrl!!.trimEnd('/') + "/" + path

    val thirdLogin get() = url("sdk/user/third_login")
    val getAgeResult get() = url("sdk/user/age_result")
    val uploadRole get() = url("sdk/role/upload")
    val googlePayCreate get() = url("sdk/pay/google/create")
    val googlePayVerify get() = url("sdk/pay/google/verify")
    val googlePayConsume get() = url("sdk/pay/google/consume")
    val googlePayOrderInfo get() = url("sdk/pay/google/unconsumed")
    val adReport get() = url("sdk/ad/report")
    val googleHelper get() = url("sdk/helper/oversea")
    val helperList get() = url("sdk/helper/list")
    val JFDHJL get() = url("sdk/points/exchange")
    val getFbConfig get() = url("sdk/facebook/config")
    val fbReportUrl get() = url("sdk/facebook/report")

    /**
     * A function rather than a property, but the URL is built the same way.
     */
    fun getAttributionUrl() = url("sdk/adjust/attribution")
}
