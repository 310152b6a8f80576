/*
 * Pairs a request's outcome status with a payload whose type depends on the request.
 */
package com.weldatra.paysdk.http.request

data class GooglePayResponse (
    val status: GooglePayRequest.GooglePayResponseStatus,
    val data: Any?
)
