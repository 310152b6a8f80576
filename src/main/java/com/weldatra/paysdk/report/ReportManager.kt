/*
 * Sends each reporting event to a fixed list of report implementations, passing the arguments
 * through unchanged. Each method walks the list in order and calls the same method on every entry.
 * An exception thrown by one entry stops the entries after it for that call.
 */
package com.weldatra.paysdk.report

import java.util.HashMap

object ReportManager : ReportInterface {
    /**
     * The list order sets the call order, so FBReport is always called before AdjustReport.
     */
    private val reportImplList = listOf(FBReport, AdjustReport)

    override fun reportInstall() {
        reportImplList.forEach {
            it.reportInstall()
        }
    }

    override fun reportLaunch() {
        reportImplList.forEach {
            it.reportLaunch()
        }
    }

    override fun reportStartPay(
        paySum: Double,
        contentType: String,
        contentId: String,
        numItem: Int,
        paymentInfoAvailable: Boolean,
        currency: String
    ) {
        reportImplList.forEach {
            it.reportStartPay(paySum, contentType, contentId, numItem, paymentInfoAvailable, currency)
        }
    }

    override fun reportPaySuccess(
        paySum: Double,
        numItems: Int,
        contentType: String,
        contentId: String,
        currency: String,
        orderNum: String
    ) {
        reportImplList.forEach {
            it.reportPaySuccess(paySum, numItems, contentType, contentId, currency, orderNum)
        }
    }

    override fun reportFirstPay(uid: String) {
        reportImplList.forEach {
            it.reportFirstPay(uid)
        }
    }

    /**
     * The same map instance goes to every implementation, so a change one makes is seen by the
     * next.
     */
    override fun commonReport(params: HashMap<String, Any>) {
        reportImplList.forEach {
            it.commonReport(params)
        }
    }
}
