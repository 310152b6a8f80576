/*
 * Consume-reply flags; each is true only when the server sent 1.
 */
package com.weldatra.paysdk.http.request

data class GooglePayConsumeData (
    /**
     * 是否首次支付
     */
    val firstPay: Boolean,
    /**
     * 今天首次支付
     */
    val firstDayPay: Boolean
)
