/*
 * Receives websocket listener callbacks and hands each one to the recorder as a task on a FIFO
 * queue. A single drain loop runs on the executor at a time, guarded by the draining flag under
 * lock, so tasks run one by one in arrival order off the caller's thread. Timestamps are taken on
 * the calling thread before queuing. Both convenience constructors supply single-thread daemon
 * executors.
 */
package com.torlavel.social.performance

import com.torlavel.social.net.WebSocketConnectionState
import java.util.ArrayDeque
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class WebSocketPerformanceObserver(
    private val recorder: WebSocketPerformanceRecorder,
    private val executor: Executor,
    private val fallbackExecutor: Executor
) : WebSocketStateListener {
    private val lock = Any()
    private val queue = ArrayDeque<() -> Unit>()
    private var draining = false

    constructor(recorder: WebSocketPerformanceRecorder, executor: Executor) : this(
        recorder,
        executor,
        createExecutor("tara-ws-performance-fallback")
    )

    constructor() : this(
        WebSocketPerformanceRecorder(),
        createExecutor("tara-ws-performance"),
        createExecutor("tara-ws-performance-fallback")
    )

    override fun onConnectionState(state: WebSocketConnectionState, isForeground: Boolean) {
        // Reading the time here, not inside the task, keeps queue delay out of the recorded
        // durations.
        val observedAt = recorder.elapsedRealtimeMs()
        enqueue { recorder.onConnectionState(state, isForeground, observedAt) }
    }

    override fun onForegroundChanged(state: WebSocketConnectionState, isForeground: Boolean) {
        val observedAt = recorder.elapsedRealtimeMs()
        enqueue { recorder.onConnectionState(state, isForeground, observedAt) }
    }

    override fun onReconnectCampaignScheduled() {
        enqueue { synchronized(recorder) { recorder.onReconnectCampaignScheduled() } }
    }

    override fun onConnectResult(result: WebSocketConnectResult) {
        enqueue { synchronized(recorder) { recorder.onConnectResult(result) } }
    }

    /**
     * Any exception is swallowed, so a listener callback never throws back into the connection
     * code.
     */
    private fun enqueue(task: () -> Unit) {
        try {
            synchronized(lock) { queue.addLast(task) }
            drainQueue(usePrimary = true, executor = executor)
        } catch (_: Throwable) {
            Unit
        }
    }

    /**
     * If execute throws, the job is tried again on the same executor, then once on
     * fallbackExecutor. If that also throws, the tasks stay queued until the next enqueue starts a
     * drain.
     */
    private fun drainQueue(usePrimary: Boolean, executor: Executor) {
        var shouldStart = false
        synchronized(lock) {
            // Only the caller that flips draining from false to true submits a job, so concurrent
            // enqueues do not start parallel loops.
            if (!draining && queue.isNotEmpty()) {
                draining = true
                shouldStart = true
            }
        }
        if (!shouldStart) return

        try {
            executor.execute {
                while (true) {
                    val nextTask = synchronized(lock) {
                        // Clearing draining in the same lock that sees the queue empty closes a
                        // race. An enqueue either adds its task before this check, and this loop
                        // runs it, or sees draining false and starts a new loop.
                        if (queue.isEmpty()) {
                            draining = false
                            null
                        } else {
                            queue.removeFirst()
                        }
                    }
                    // invoke returns Unit, which is never null, so only an empty queue ends the
                    // loop.
                    nextTask?.invoke() ?: break
                }
            }
        } catch (_: Throwable) {
            synchronized(lock) { draining = false }
            // Retry once on the same executor, then switch to the fallback executor.
            if (usePrimary) {
                drainQueue(usePrimary = false, executor = executor)
            } else if (executor !== fallbackExecutor) {
                drainQueue(usePrimary = false, executor = fallbackExecutor)
            }
        }
    }

    companion object {
        fun createExecutor(name: String): ExecutorService {
            return Executors.newSingleThreadExecutor(NamedDaemonThreadFactory(name))
        }
    }
}
