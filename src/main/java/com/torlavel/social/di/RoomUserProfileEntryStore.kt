/*
 * Writes a UserProfile into the local database as owned by the logged-in user, inside a Room
 * transaction, and returns the DAO's result.
 */
package com.torlavel.social.di

import androidx.room.withTransaction
import app.profile.ContactPermission
import app.social.model.UserProfile
import com.android.basiclib.auth.UserManager
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.entities.toEntity

/**
 * 作用：在事务中把解析出的用户资料写入本地库，归属当前登录用户；未登录时返回 false。
 */
class RoomUserProfileEntryStore(
    private val database: AppDatabase,
) : ContactPermission {
    override suspend fun canContact(userProfile: UserProfile): Boolean {
        // The ID is trimmed first, so " u1 " becomes "u1". A null or all-space ID returns false,
        // and nothing is written.
        val ownerUserId = UserManager.getUserId()?.trim()?.takeIf { it.isNotEmpty() } ?: return false
        return database.withTransaction {
            database.userDao().insertOrUpdateUserProfileForCurrentOwner(
                userProfile.toEntity(curUserId = ownerUserId),
                ownerUserId,
            )
        }
    }
}
