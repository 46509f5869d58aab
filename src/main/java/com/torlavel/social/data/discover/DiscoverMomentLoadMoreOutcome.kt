/*
 * Reports how loading more discover moments ended: a network response with its persistence status,
 * a network error, an unavailable owner, or a skip.
 */
package com.torlavel.social.data.discover

/**
 * Because T is covariant, the cases typed with Nothing fit an outcome of any T.
 */
sealed interface DiscoverMomentLoadMoreOutcome<out T> {
    data class NetworkSuccess<T>(
        val response: T,
        val persistence: DiscoverMomentPersistence,
    ) : DiscoverMomentLoadMoreOutcome<T>

    data class NetworkFailure(
        val error: Throwable,
    ) : DiscoverMomentLoadMoreOutcome<Nothing>

    object OwnerUnavailable : DiscoverMomentLoadMoreOutcome<Nothing>

    object Skipped : DiscoverMomentLoadMoreOutcome<Nothing>
}
