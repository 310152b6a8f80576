/*
 * Takes a map that may be null, plus a JSCallback to answer through.
 */
package com.evvevio.jsbridge

interface JSHandler {
    fun handler(data: HashMap<String, Any>?, callback: JSCallback)
}
