/*
 * Pairs one cached discover-recommendation snapshot row with its item rows, so callers receive
 * both in one value.
 */
package com.torlavel.social.data.local.dao

import com.torlavel.social.data.local.entities.DiscoverRecommendItemEntity
import com.torlavel.social.data.local.entities.DiscoverRecommendSnapshotEntity

data class DiscoverRecommendCacheSnapshot(
    val snapshot: DiscoverRecommendSnapshotEntity,
    val items: List<DiscoverRecommendItemEntity>
)
