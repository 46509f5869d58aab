/*
 * Suspend calls that hide an author's updates, fetch a card's next cursor and set likes.
 */
package com.torlavel.social.viewmodel.taranet

interface TaraNetService {
    suspend fun hideAuthorUpdates(targetUserId: String): Result<Unit>
    suspend fun fetchNextCursor(cardId: String): String?
    suspend fun setMomentLiked(likeId: String, isLiked: Boolean): Result<Unit>
}
