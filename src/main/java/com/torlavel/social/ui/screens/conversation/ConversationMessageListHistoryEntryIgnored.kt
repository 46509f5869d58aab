/*
 * Singleton function that takes a legacy history entry, ignores it and returns Unit, with
 * visibility limited to this file.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationLegacyHistoryEntry

private object ConversationMessageListHistoryEntryIgnored :
    Function1<ConversationLegacyHistoryEntry, Unit> {
    override fun invoke(
        p1: ConversationLegacyHistoryEntry,
    ) = Unit
}
