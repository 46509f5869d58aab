package com.torlavel.social.data

/**
 * Reads and adds allowed peer ids for an account.
 */
interface PublishAllowedPeerStorePort {
    suspend fun read(accountId: String): Set<String>

    suspend fun add(accountId: String, targetId: String)
}
