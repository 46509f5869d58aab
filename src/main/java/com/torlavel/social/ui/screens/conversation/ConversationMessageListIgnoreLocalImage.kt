/*
 * Defines a singleton callback of type (ConversationMessageUiState, String, String?) -> Unit whose
 * invoke ignores all three arguments and returns Unit.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationMessageUiState

internal object ConversationMessageListIgnoreLocalImage :
    (ConversationMessageUiState, String, String?) -> Unit {
    override fun invoke(
        p1: ConversationMessageUiState,
        p2: String,
        p3: String?,
    ) = Unit
}
