/*
 * Keeps one MCApi for the whole process, so every caller shares the callbacks and context stored
 * on it, LoginModel included.
 */
package com.weldatra.open

/** Hands out the SDK's one API object. */
object MCApiFactory {

    /** Debug builds use Adjust's sandbox and leave Google purchases unconsumed. */
    @JvmStatic
    var isDebug = false

    private val api = MCApi()

    @JvmStatic
    fun getMCApi(): MCApi = api
}
