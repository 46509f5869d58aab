/*
 * Runs a cleanup after awaiting the previous step, and succeeds only if both report true.
 */
package com.torlavel.social.account

import kotlinx.coroutines.Deferred

internal class SocialAccountCleanupBarrierLaunchCleanupTask(
    private val previous: Deferred<Boolean>?,
    private val cleanup: suspend () -> Boolean
) {
    suspend fun invoke(): Boolean {
        val previousCleared = previous?.await() ?: true
        // Runs even when the previous step returned false.
        val currentCleared = cleanup()
        return previousCleared && currentCleared
    }
}
