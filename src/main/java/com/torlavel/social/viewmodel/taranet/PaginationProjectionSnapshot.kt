/*
 * Holds one feed page's cursor, whether more pages exist, and its cards.
 */
package com.torlavel.social.viewmodel.taranet

import app.social.model.MomentFeedCardUiModel

internal data class PaginationProjectionSnapshot(
    val cursor: String?,
    val hasMore: Boolean,
    val cards: List<MomentFeedCardUiModel>,
)
