/*
 * Wraps the Play Install Referrer client so a caller can suspend until a connection is ready.
 * connect() resumes with true at once if an earlier setup succeeded and no disconnect has been
 * reported since. Otherwise it starts a connection and resumes with true only for response code
 * OK. inited is set on success and cleared on disconnect, so the next connect() opens a new
 * connection.
 */
package com.weldatra.paysdk.report

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.weldatra.open.MCApiFactory.getMCApi
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object InstallReferrer {
    private val referrerClient: InstallReferrerClient by lazy {
        InstallReferrerClient.newBuilder(getMCApi().context).build()
    }

    /**
     * suspendCoroutine resumes only from the setup callback, so the caller waits until the client
     * reports a result.
     */
    suspend fun connect(): Boolean = suspendCoroutine { c ->
        if (inited) {
            c.resume(true)
        } else {
            referrerClient.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            inited = true
                            c.resume(true)
                        }
                        else -> {
                            c.resume(false)
                        }
                    }

                }

                override fun onInstallReferrerServiceDisconnected() {
                    inited = false
                }

            })
        }
    }

    private var inited = false
}
