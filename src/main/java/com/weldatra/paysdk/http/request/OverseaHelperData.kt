package com.weldatra.paysdk.http.request

/**
 * 客服联系方式数据
 */
data class OverseaHelperData(
    /**
     * facebook编号
     */
    val fbId: String,
    /**
     * facebook链接
     */
    val fbUrl: String,
    /**
     * line链接
     */
    val line: String,
    /**
     * 微信
     */
    val wechat: String,
)
