/*
 * Holds a generation and filter with the baseline cursor, hasMore flag and moment ids; the
 * response fields stay null or false until they are set.
 */
package com.torlavel.social.viewmodel.taranet

import com.torlavel.social.model.MomentFeedFilter

internal data class PendingPaginationProjection(
    val generation: Long,
    val filter: MomentFeedFilter,
    val baselineCursor: String?,
    val baselineHasMore: Boolean,
    val baselineMomentIds: List<String>,
    val responseCursor: String? = null,
    val responseHasMore: Boolean = false,
    val responseReady: Boolean = false,
    val latestSnapshot: PaginationProjectionSnapshot? = null,
)
