package com.torlavel.social.data.conversation

/**
 * Keys the cached relationship state of one session to the account that read it.
 */
internal data class AccountScopedSessionKey(
    val ownerUserId: String,
    val sessionId: String,
)
