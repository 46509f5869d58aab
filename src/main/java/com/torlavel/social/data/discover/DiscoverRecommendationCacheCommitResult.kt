/*
 * Outcome of committing recommendations to the cache: persisted, failed with a category, or owner
 * unavailable.
 */
package com.torlavel.social.data.discover

sealed interface DiscoverRecommendationCacheCommitResult {
    object Persisted : DiscoverRecommendationCacheCommitResult
    /**
     * The category defaults to Database when the caller passes none.
     */
    data class PersistFailed(
        val category: DiscoverCacheFailureCategory = DiscoverCacheFailureCategory.Database,
    ) : DiscoverRecommendationCacheCommitResult
    object OwnerUnavailable : DiscoverRecommendationCacheCommitResult
}
