package com.torlavel.social.viewmodel.interaction

/**
 * Clears the interaction box entry when it is closed.
 * Resolves the inbox item id, marks the interaction read locally, releases the
 * local-read barrier even on failure, and then writes the server marker using
 * the resolved inbox item id.
 */
private suspend fun InteractionViewModel.markInteractionReadOnExitSteps(ownerUserId: String) {
    // The local mark runs before the server write, and waiters are released as soon as it
    // finishes.
    val inboxItemId = try {
        val itemId = this.inboxItemId
            ?: conversationRepository.resolveInteractionBoxInboxItemId()
        markInteractionReadLocally(ownerUserId = ownerUserId, resolvedInboxItemId = itemId)
        itemId
    } finally {
        // Completing in finally means awaitLocalReadAndNotify never hangs when resolving or
        // marking throws.
        localInteractionReadCommitted.complete(Unit)
    }
    markInteractionBoxRead(inboxItemId)
}
