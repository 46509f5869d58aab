/*
 * Supplies the conversation layer's current user id by delegating to UserManager.getUserId().
 */
package com.torlavel.social.data.conversation

import com.android.basiclib.auth.UserManager

internal object DefaultCurrentUserIdProvider : ConversationCurrentUserIdProvider {
    override suspend fun currentUserId(): String? = UserManager.getUserId()
}
