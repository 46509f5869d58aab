/*
 * Supplies the current user id to conversation code from the stored current user profile, or null
 * when no profile exists.
 */
package com.torlavel.social.data

import com.torlavel.social.data.conversation.ConversationCurrentUserIdProvider
import com.torlavel.social.data.local.AppDatabase

internal class DatabaseCurrentUserIdProvider(
    private val database: AppDatabase,
) : ConversationCurrentUserIdProvider {
    override suspend fun currentUserId(): String? = database.userDao().getCurrentUserProfile()?.userID
}
