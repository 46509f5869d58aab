/*
 * Runs the invalidation callback first, then cancels and forgets any pending coroutine job it
 * holds.
 */
package com.torlavel.social.ui.screens

import kotlinx.coroutines.Job

class InvalidationJobHolder {
    var pendingJob: Job? = null

    fun invalidateAndCancelPending(invalidate: () -> Unit) {
        invalidate()
        pendingJob?.cancel()
        pendingJob = null
    }
}
