/*
 * Lets cancelAndRun cancel and wait for every job registered through run, then run its own block
 * while holding the lifecycle mutex. run registers the caller's job only under that same mutex, so
 * no new work can enter during a cancelling pass.
 */
package com.torlavel.social.data.conversation

import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.job
import kotlinx.coroutines.sync.Mutex

class ConversationHistoryTasks {
    private val lifecycle = Mutex()
    private val active = LinkedHashSet<Job>()

    suspend fun <T> cancelAndRun(block: suspend () -> T): T {
        lifecycle.lock()
        try {
            val toStop = synchronized(active) { active.toList() }
            toStop.forEach { it.cancel() }
            toStop.forEach { it.join() }
            return block()
        } finally {
            lifecycle.unlock()
        }
    }

    suspend fun <T> run(block: suspend () -> T): T = coroutineScope {
        val currentJob = currentCoroutineContext().job
        lifecycle.lock()
        try {
            // A job cancelled while waiting for the lock throws here and never registers.
            currentJob.ensureActive()
            synchronized(active) { active += currentJob }
        } finally {
            lifecycle.unlock()
        }
        try {
            currentJob.ensureActive()
            // Checking again after the block makes a run cancelled near its end throw instead of
            // returning a result.
            block().also { currentJob.ensureActive() }
        } finally {
            synchronized(active) { active -= currentJob }
        }
    }
}
