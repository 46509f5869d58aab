/*
 * Maps each conversation item kind to a fixed type string; the when covers the three kinds, so a
 * new kind must add a branch.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationItem

internal object MessageTypeSelector : (ConversationItem) -> String {
    override fun invoke(item: ConversationItem): String {
        return when (item) {
            is ConversationItem.Message -> "message"
            is ConversationItem.SystemNotice -> "system_notice"
            is ConversationItem.TimeDivider -> "time_divider"
        }
    }
}
