package com.torlavel.social.viewmodel.taranet

/**
 * Failures come back as Result values rather than exceptions.
 */
interface TaraNetService {
    suspend fun reportCardExit(cardId: String): Result<Unit>
    suspend fun fetchNextCursor(cardId: String): String?
    suspend fun reportVisibility(cardId: String, isVisible: Boolean): Result<Unit>
}
