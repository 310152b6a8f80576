/*
 * Declares the reporting calls that AdjustReport and FBReport implement: install, launch, checkout
 * start, purchase success, first pay, and free-form events carried in a map.
 */
package com.weldatra.paysdk.report

interface ReportInterface {
    fun reportInstall()
    fun reportLaunch()
    fun reportStartPay(paySum: Double, contentType: String, contentId: String, numItem: Int, paymentInfoAvailable: Boolean, currency: String)
    fun reportPaySuccess(paySum: Double, numItems: Int, contentType: String, contentId: String, currency: String, orderNum: String)
    fun reportFirstPay(uid: String)
    fun commonReport(params: HashMap<String, Any>)
}
