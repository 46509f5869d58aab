package com.torlavel.social.viewmodel.interaction

/**
 * Waits until the local mark-as-read has been committed, then notifies the caller.
 */
private suspend fun InteractionViewModel.awaitLocalReadAndNotify(
    onLocalReadCommitted: () -> Unit
) {
    // Suspends until the exit path completes the barrier, even if the local mark failed.
    localInteractionReadCommitted.await()
    onLocalReadCommitted()
}
