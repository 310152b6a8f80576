/*
 * Implements ReportInterface with every method body left empty. Any install, launch, payment or
 * custom event routed to this object is accepted and silently dropped, so callers may use it in
 * place of a real reporter.
 */
package com.weldatra.paysdk.report

object AdjustReport : ReportInterface {
    override fun reportInstall() {
    }

    override fun reportLaunch() {
    }

    override fun reportStartPay(
        paySum: Double,
        contentType: String,
        contentId: String,
        numItem: Int,
        paymentInfoAvailable: Boolean,
        currency: String
    ) {
    }

    override fun reportPaySuccess(
        paySum: Double,
        numItems: Int,
        contentType: String,
        contentId: String,
        currency: String,
        orderNum: String
    ) {
    }

    override fun reportFirstPay(uid: String) {
    }

    override fun commonReport(params: HashMap<String, Any>) {
    }

}
