/*
 * Callbacks for an open ad: it loaded, it failed with a message, or it finished showing.
 */
package com.weldatra.open

/** Told how an open ad's load and show went. */
interface OpenAdEventListener {
    fun onOpenAdLoaded()
    fun onOpenAdError(msg: String)
    fun onOpenAdComplete()
}
