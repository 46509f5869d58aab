/*
 * Adapts the view model's text-change method into a plain (String) -> Unit callback and forwards
 * each value unchanged.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

internal class ChatInputChangeHandler(
    private val viewModel: ConversationDetailViewModel,
) : (String) -> Unit {
    override operator fun invoke(value: String) {
        viewModel.onInputTextChange(value)
    }
}
