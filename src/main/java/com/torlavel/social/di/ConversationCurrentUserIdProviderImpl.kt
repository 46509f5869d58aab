/*
 * Reads the current user's ID from the locally stored profile through UserDao.
 */
package com.torlavel.social.di

import com.torlavel.social.data.conversation.ConversationCurrentUserIdProvider
import com.torlavel.social.data.local.dao.UserDao

/** 作用：解析当前登录用户ID的真实provider。. */
class ConversationCurrentUserIdProviderImpl(
    private val dao: UserDao,
) : ConversationCurrentUserIdProvider {
    /**
     * Null when the DAO returns no current profile.
     */
    override suspend fun currentUserId(): String? = dao.getCurrentUserProfile()?.userID
}
