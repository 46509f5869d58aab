package com.torlavel.social.ui.screens

/**
 * Snapshot of the list viewport used for interaction reporting.
 *
 * @property firstVisibleItemIndex Index of the first visible item
 * @property firstVisibleItemScrollOffset Scroll offset of the first visible item
 * @property isScrollInProgress Whether a scroll is in progress
 */
internal data class InteractionViewportReport(
    val isVisible: Boolean,
    val firstVisibleItemIndex: Int,
    val firstVisibleItemScrollOffset: Int,
    val isScrollInProgress: Boolean,
)
