/*
 * Single-method string sink; as a fun interface, a lambda can implement it.
 */
package com.evvevio.jsbridge

fun interface ConsolePipe {
    fun post(data: String)
}
