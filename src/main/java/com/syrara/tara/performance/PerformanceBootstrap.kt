/*
 * Sets up performance monitoring for the process. Without privacy consent it disables
 * PerformanceFacade and returns. Otherwise it points the facade at an SLS reporter carrying the
 * device's common attributes, then starts the cold-launch trace from the process start time.
 */
package com.syrara.tara.performance

import android.content.Context
import android.os.Process
import com.aliyun.sls.android.producer.LogProducerClient
import com.android.basiclib.performance.PerformanceFacade

/**
 * Starts performance monitoring once per process (App.initPriorityTasks holds lock and sets
 * started): events go to SLS, and the cold-launch trace begins at the process start.
 */
object PerformanceBootstrap {
    val lock = Any()

    var started = false

    fun startPerformance(context: Context, isPrivacyAgreed: Boolean) {
        if (!isPrivacyAgreed) {
            PerformanceFacade.disable()
            return
        }
        PerformanceFacade.configure(
            SlsPerformanceReporter(LogProducerClient(), SlsPerformanceReporter.buildCommonAttributes(context))
        )
        // The process start time is on the elapsed-realtime clock, so the trace also covers the
        // time before application code ran.
        StartupPerformanceCoordinator.startColdLaunch(Process.getStartElapsedRealtime())
    }
}
