/*
 * Checks whether the current user's normalized id equals the given owner id, compared
 * unnormalized.
 */
package com.torlavel.social.data.conversation

private suspend fun ConversationRepository.isCurrentOwner(requestOwnerUserId: String): Boolean {
    val currentOwnerUserId = currentUserIdProvider.currentUserId().normalizedUserId()
    return currentOwnerUserId == requestOwnerUserId
}
