/*
 * Immutable value pairing an item count and visible indices with a readiness flag.
 */
package com.torlavel.social.ui.screens.system

internal data class SystemNotificationLayoutTrace(
    val totalItemsCount: Int,
    val visibleIndices: List<Int>,
    val isReady: Boolean,
)
