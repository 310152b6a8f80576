/*
 * Receives data as a map from string keys to non-null values.
 */
package com.evvevio.jsbridge

interface JSCallback {
    fun call(data: HashMap<String, Any>)
}
