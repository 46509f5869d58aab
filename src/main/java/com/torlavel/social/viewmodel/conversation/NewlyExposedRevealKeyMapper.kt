/*
 * Adapter that maps a conversation message to a blocked-message reveal key by delegating to the
 * view model's conversion.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationMessage

internal class NewlyExposedRevealKeyMapper(
    private val viewModel: ConversationDetailViewModel,
) : (ConversationMessage) -> BlockedMessageRevealKey {
    override operator fun invoke(message: ConversationMessage): BlockedMessageRevealKey {
        return viewModel.toBlockedMessageRevealKey(message)
    }
}
