/*
 * Immutable refresh-scroll request tagged with a generation and filter; the top moment id defaults
 * to null and the cancel flag to false.
 */
package com.torlavel.social.viewmodel.taranet

import com.torlavel.social.model.MomentFeedFilter

internal data class RefreshScrollRequest(
    val generation: Long,
    val filter: MomentFeedFilter,
    val topMomentId: String? = null,
    val cancelledByUserScroll: Boolean = false
)
