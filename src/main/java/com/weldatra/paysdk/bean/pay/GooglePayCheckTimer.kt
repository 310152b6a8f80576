/*
 * Checks for unfinished Google Play purchases in the background once a minute. On each tick,
 * start's task opens a new GooglePayFlow connection and collects its states on the shared IO
 * scope. It continues any unfinished order and closes the connection once a terminal state or an
 * error arrives. stop cancels both the shared timer and the scope.
 */
package com.weldatra.paysdk.bean.pay

import android.app.Activity
import com.weldatra.paysdk.utils.MCLog
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

object GooglePayCheckTimer {

    private const val TAG = "GooglePayCheckTimer"

    private const val period = 60 * 1_000L

    private val scope = CoroutineScope(Dispatchers.IO)

    private val timer = Timer()

    private var task: TimerTask? = null

    fun start(context: Activity) {
        // First run comes 60 s after start, then every 60 s. A new start replaces the earlier
        // task (and lets go of its activity), and scheduling after stop throws.
        task?.cancel()
        // Drops cancelled tasks from the timer's queue so replaced tasks do not pile up.
        timer.purge()
        timer.schedule(object : TimerTask() {
            override fun run() {
                val flow = GooglePayFlow(context, true)

                flow.startConnection()
                val states = flow.start()

                scope.launch {
                    states.catch {
                        flow.stopConnection()
                        // Here cancel() ends only this tick's launched coroutine, not the shared
                        // scope.
                        cancel()
                    }.collect {

                        when (it.state) {
                            // These three states end the check, so the connection is closed and
                            // collection stops.
                            GooglePayState.NO_UNFINISHED_ORDER,
                            GooglePayState.FAILED,
                            GooglePayState.PURCHASED -> {
                                MCLog.i(TAG, "state: ${it.state}, msg: ${it.msg}")
                                flow.stopConnection()
                                cancel()
                            }

                            GooglePayState.HAS_UNFINISHED_ORDER -> {
                                MCLog.i(TAG, "has unfinished order")
                                // Collection goes on, so later states from the same flow still
                                // reach this when.
                                flow.continueUnfinishedOrder()
                            }

                            else -> {
                                MCLog.i(TAG, "${it.state}, ${it.msg}")
                            }

                        }
                    }
                }
            }

        }.also { task = it }, 60 * 1000L, period)
    }

    fun stop() {
        timer.cancel()
        scope.cancel()
    }
}
