/*
 * Runs delayed timeout tasks on one lazily created, single-thread scheduled executor. Each call
 * returns a handle that wraps the future so the task can be cancelled.
 */
package com.torlavel.social.performance

import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal object PerformanceTransitionTimeoutScheduler : TimeoutScheduler {
    private val executor: Lazy<ScheduledThreadPoolExecutor> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ScheduledThreadPoolExecutor(
            1,
            PerformanceThreadFactory()
        ).apply {
            // Cancelled tasks leave the queue at once, and no delayed or periodic work runs after
            // shutdown.
            removeOnCancelPolicy = true
            executeExistingDelayedTasksAfterShutdownPolicy = false
            continueExistingPeriodicTasksAfterShutdownPolicy = false
        }
    }

    override fun schedule(delayMs: Long, task: () -> Unit): FutureCancelHandle {
        // Negative delays become zero, so the task runs as soon as possible.
        val future = executor.value.schedule(Runnable { task() }, delayMs.coerceAtLeast(0L), TimeUnit.MILLISECONDS)
        return FutureCancelHandle(future)
    }
}
