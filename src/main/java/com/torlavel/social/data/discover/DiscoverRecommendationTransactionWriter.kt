/*
 * Runs a suspend block for an expected owner id and returns a Boolean.
 */
package com.torlavel.social.data.discover

interface DiscoverRecommendationTransactionWriter {
    suspend fun write(expectedOwnerUserId: String, block: suspend (String) -> Unit): Boolean
}
