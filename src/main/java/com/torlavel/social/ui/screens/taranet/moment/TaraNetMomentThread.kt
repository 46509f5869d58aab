package com.torlavel.social.ui.screens.taranet.moment

/**
 * A moment shown in the feed together with the moments folded beneath it.
 */
internal data class TaraNetMomentThread(
    val representative: TaraNetMomentFeedItem,
    val folded: List<TaraNetMomentFeedItem> = emptyList(),
) {
    val id: String get() = representative.id
    /**
     * The representative always comes first, followed by folded items in their stored order.
     */
    val moments: List<TaraNetMomentFeedItem> get() = listOf(representative) + folded
    /**
     * Singles built by flush have no folded items, so this is false for them.
     */
    val isFolded: Boolean get() = folded.isNotEmpty()
}
