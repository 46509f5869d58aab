/*
 * Turns one cache read and one remote fetch into a short sequence of QR page states. statesFor
 * first emits the valid cached link with refreshing set, then calls the gateway once and emits a
 * final state. That state is either the fresh code, stored in the cache first, or the cached link
 * as a fallback. The shared mutex serializes cache writes and clears, but reads are not locked.
 */
package com.torlavel.social.model.identity

import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class OwnUserQrRepository(
    private val gateway: OwnUserQrGateway,
    private val cache: OwnUserQrCache,
) {
    suspend fun clearCache() {
        mutex.withLock {
            cache.clear()
        }
    }

    fun statesFor(rawOwnerUserId: String): Flow<OwnUserQrPageState> = flow {
        val ownerUserId = rawOwnerUserId.trim()
        // Blank input emits one empty, retryable state and never touches the cache or the gateway.
        if (ownerUserId.isEmpty()) {
            emit(OwnUserQrPageState(url = null, refreshing = false, canRetry = true))
            return@flow
        }

        // The cached code is used as stored; it is only dropped when it fails validation.
        val cachedUrl = runCatching { cache.read(ownerUserId) }.getOrNull()
            ?.takeIf { runCatching { it.normalized() }.isSuccess }
        emit(OwnUserQrPageState(url = cachedUrl?.url, refreshing = true, canRetry = false))

        val remote = try {
            gateway.getOrCreate(ownerUserId)
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (error: Throwable) {
            Result.failure(error)
        }
        if (remote.isFailure) {
            emit(
                OwnUserQrPageState(
                    url = cachedUrl?.url,
                    refreshing = false,
                    canRetry = cachedUrl == null,
                    refreshOutcome = OwnUserQrRefreshOutcome.FAILURE,
                ),
            )
            return@flow
        }

        val freshCode = runCatching { remote.getOrThrow().normalized() }
            .getOrNull()
            ?.takeIf { it.ownerUserId == ownerUserId }
        if (freshCode == null) {
            emit(
                OwnUserQrPageState(
                    url = cachedUrl?.url,
                    refreshing = false,
                    canRetry = cachedUrl == null,
                ),
            )
            return@flow
        }

        mutex.withLock {
            cache.write(freshCode)
        }
        emit(
            OwnUserQrPageState(
                url = freshCode.url,
                refreshing = false,
                canRetry = false,
                refreshOutcome = OwnUserQrRefreshOutcome.SUCCESS,
            ),
        )
    }

    private val mutex = Mutex()
}
