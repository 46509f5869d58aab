/*
 * Captures a system notice item and its modifier, then renders ConversationSystemNotice with both
 * when invoked from a composable context.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.torlavel.social.viewmodel.conversation.ConversationItem

private class ConversationSystemNoticeContent(
    private val item: ConversationItem.SystemNotice,
    private val modifier: Modifier,
) {
    @Composable
    operator fun invoke() {
        ConversationSystemNotice(item = item, modifier = modifier)
    }
}
