/*
 * Result of reading cached recommendations: a usable response, a usable but empty response, or a
 * reason it is unavailable.
 */
package com.torlavel.social.data.discover

import com.torlavel.social.model.RecommendUserResp

sealed interface DiscoverRecommendationCacheLoadResult {
    data class Valid(
        val response: RecommendUserResp,
    ) : DiscoverRecommendationCacheLoadResult

    /**
     * Kept as a separate case from Valid, yet it still carries the response.
     */
    data class ValidEmpty(
        val response: RecommendUserResp,
    ) : DiscoverRecommendationCacheLoadResult

    data class Unavailable(
        val reason: DiscoverCacheFailureCategory,
    ) : DiscoverRecommendationCacheLoadResult
}
