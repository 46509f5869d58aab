/*
 * Feed cards default to null, which differs from an empty list; the state also holds the top card,
 * a count and a sending flag.
 */
package com.torlavel.social.viewmodel.taranet

import app.social.model.DemandFeedCard

data class TaraNetUiState(
    val feedCards: List<DemandFeedCard>? = null,
    val currentTopCard: DemandFeedCard? = null,
    val totalCount: Int = 0,
    val isTextSending: Boolean = false,
) {
}
