/*
 * Forwards a scroll key unchanged to the view model's consumeInitialScrollToBottomKey, giving that
 * call the form of a single-argument function value.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

internal class ConsumeInitialScrollKeyCallback(
    private val viewModel: ConversationDetailViewModel
) : (Long) -> Unit {
    override fun invoke(key: Long) {
        viewModel.consumeInitialScrollToBottomKey(key)
    }
}
