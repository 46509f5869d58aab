/*
 * Tracks the one user whose demand card is expanded; a collapse clears the shared value even when
 * another user's id is stored.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState

private class DemandCardExpandHandler(
    private val userId: String,
    private val demandCardExpandedUserId: MutableState<String?>,
) : (Boolean) -> Unit {
    override fun invoke(expanded: Boolean) {
        demandCardExpandedUserId.value = if (expanded) userId else null
    }
}
