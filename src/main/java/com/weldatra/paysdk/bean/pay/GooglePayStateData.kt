/*
 * Pairs a purchase-flow state with its message, printed as {state, msg}.
 */
package com.weldatra.paysdk.bean.pay

data class GooglePayStateData(
    val state: GooglePayState,
    val msg: String
) {
    override fun toString(): String {
        return "{state: $state, msg: $msg}"
    }
}
