/*
 * Pairs an OsDao with an account-scoped writer; the class declares no members of its own.
 */
package com.torlavel.social.manager

import com.torlavel.social.data.SocialAccountScopedWriter
import com.torlavel.social.data.local.dao.OsDao

internal class OsStateStore(
    private val osDao: OsDao,
    private val accountScopedWriter: SocialAccountScopedWriter,
)
