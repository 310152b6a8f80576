package com.weldatra.paysdk.http.request

/**
 * 未消耗订单数据
 */
data class GoogleNotConsumeOrder (
    /**
     * 平台商订单号
     */
    val orderId: String,
    /**
     * 谷歌订单凭证
     */
    val token: String,
)
