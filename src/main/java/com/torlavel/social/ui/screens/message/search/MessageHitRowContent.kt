/*
 * Wraps a group, one of its hits and a click handler as a composable lambda drawing MessageHitRow;
 * unlike ItemContent, the click handler comes from the caller.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.runtime.Composable
import com.torlavel.social.model.message.MessageSearchHit
import com.torlavel.social.model.message.MessageSearchMessageGroup

private class MessageHitRowContent(
    private val group: MessageSearchMessageGroup,
    private val hit: MessageSearchHit,
    private val onClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MessageHitRow(group = group, hit = hit, onClick = onClick)
    }
}
