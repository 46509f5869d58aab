/*
 * Result of changing cached recommendations: updated, not found, persistence failed, or owner
 * unavailable.
 */
package com.torlavel.social.data.discover

sealed interface DiscoverRecommendationCacheMutationResult {
    object Updated : DiscoverRecommendationCacheMutationResult
    object NotFound : DiscoverRecommendationCacheMutationResult
    /**
     * The category defaults to Database, the same default as in the commit result.
     */
    data class PersistFailed(
        val category: DiscoverCacheFailureCategory = DiscoverCacheFailureCategory.Database,
    ) : DiscoverRecommendationCacheMutationResult
    object OwnerUnavailable : DiscoverRecommendationCacheMutationResult
}
