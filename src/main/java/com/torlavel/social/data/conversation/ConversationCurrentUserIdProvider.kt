/*
 * Suspending lookup of the current user id, which may return null.
 */
package com.torlavel.social.data.conversation

interface ConversationCurrentUserIdProvider {
    suspend fun currentUserId(): String?
}
