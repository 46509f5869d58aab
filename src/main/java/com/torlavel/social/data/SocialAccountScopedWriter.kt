/*
 * Runs a caller's database writes inside a Room transaction only when an account owner id can be
 * settled, and reports whether the block ran. `write` takes the first non-blank id from the
 * explicit value, the stored profile, then the legacy value. `writeForExpectedOwner` first waits
 * for account cleanup, then needs the live session id to match the expected one. When no owner
 * qualifies, the block is skipped and false is returned.
 */
package com.torlavel.social.data

import androidx.room.withTransaction
import com.android.basiclib.auth.UserManager
import com.torlavel.social.account.SocialAccountCleanupBarrier
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.dao.UserDao

/**
 * Current-account Online 写入统一入口：
 * 1. 在 Room 事务内执行写入；
 * 2. 显式校验登录 owner，拒绝匿名/无效会话写脏数据。
 */
class SocialAccountScopedWriter(
    private val database: AppDatabase,
    private val userDao: UserDao,
    private val currentAccountUserId: () -> String?,
    private val awaitAccountCleanup: suspend () -> Unit = {}
) {
    // Binds the session id to `UserManager.getUserId()` and the cleanup wait to the barrier's
    // `awaitIdle`.
    constructor(
        database: AppDatabase,
        userDao: UserDao,
        accountCleanupBarrier: SocialAccountCleanupBarrier
    ) : this(
        database = database,
        userDao = userDao,
        currentAccountUserId = { UserManager.getUserId() },
        awaitAccountCleanup = { accountCleanupBarrier.awaitIdle() }
    )

    /**
     * 依次取 `fallbackOwnerUserId`、当前用户资料的 userID、`legacyCurrentUserId`
     * 作为 owner；都为空时不执行 `block` 并返回 false。
     */
    suspend fun write(
        fallbackOwnerUserId: String? = null,
        legacyCurrentUserId: String? = null,
        block: suspend (ownerUserId: String) -> Unit
    ): Boolean {
        // Becomes true only after `block` returns; if `block` throws, the exception leaves
        // `withTransaction` and nothing is returned.
        var executed = false
        database.withTransaction {
            // Blank ids count as absent: a fallback of "  " trims to empty, so the profile row is
            // tried next.
            val ownerUserId = fallbackOwnerUserId?.trim()?.takeIf { it.isNotEmpty() }
                ?: userDao.getCurrentUserProfile()?.userID?.trim()?.takeIf { it.isNotEmpty() }
                ?: legacyCurrentUserId?.trim()?.takeIf { it.isNotEmpty() }
                ?: return@withTransaction
            // The owner lookup and the block's writes share one transaction.
            block(ownerUserId)
            executed = true
        }
        return executed
    }

    /**
     * 先等待账号清理完成，仅当当前账号与 `expectedOwnerUserId` 一致时才执行 `block`。
     */
    suspend fun writeForExpectedOwner(
        expectedOwnerUserId: String,
        block: suspend (accountUserId: String) -> Unit
    ): Boolean {
        // The wait happens before the transaction opens, so no transaction is held while waiting.
        awaitAccountCleanup()
        var executed = false
        database.withTransaction {
            // Both ids are trimmed before the comparison, so " u1" and "u1 " match.
            val expectedOwner = expectedOwnerUserId.trim()
            if (expectedOwner.isEmpty()) return@withTransaction

            val currentOwner = currentAccountUserId()?.trim()?.takeIf { it.isNotEmpty() }
                ?: return@withTransaction
            if (currentOwner != expectedOwner) return@withTransaction

            block(currentOwner)
            executed = true
        }
        return executed
    }
}
