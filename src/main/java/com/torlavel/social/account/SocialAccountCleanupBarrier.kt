package com.torlavel.social.account

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * Serializes the per-account cleanups of login and logout: each cleanup starts after the one
 * before it, and callers can wait until the last one has finished.
 */
class SocialAccountCleanupBarrier {

    @Volatile
    private var lastCleanup: Deferred<Boolean>? = null

    fun runCleanup(scope: CoroutineScope, cleanup: suspend () -> Boolean): Deferred<Boolean> =
        synchronized(this) {
            val task = SocialAccountCleanupBarrierLaunchCleanupTask(lastCleanup, cleanup)
            scope.async { task.invoke() }.also { lastCleanup = it }
        }

    /** Waits for the cleanup that is queued now. */
    suspend fun awaitCleanup() {
        runCatching { lastCleanup?.await() }
    }

    /** Waits until no cleanup is queued any more, including ones queued while waiting. */
    suspend fun awaitIdle() {
        while (true) {
            val current = lastCleanup ?: return
            runCatching { current.await() }
            if (lastCleanup === current) return
        }
    }
}
