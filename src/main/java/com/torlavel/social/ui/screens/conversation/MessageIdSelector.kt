/*
 * Picks a key string for each conversation item: messages use their message's id, while notices
 * and dividers use their own id.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationItem

internal object MessageIdSelector : (ConversationItem) -> String {
    override fun invoke(item: ConversationItem): String {
        return when (item) {
            is ConversationItem.Message -> item.message.id
            is ConversationItem.SystemNotice -> item.id
            is ConversationItem.TimeDivider -> item.id
        }
    }
}
