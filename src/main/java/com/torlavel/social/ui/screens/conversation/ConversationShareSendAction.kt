/*
 * Wraps the view model's send call as a no-argument function object.
 */
package com.torlavel.social.ui.screens.conversation

private class ConversationShareSendAction(
    private val viewModel: ConversationShareActions
) : () -> Unit {
    override fun invoke() {
        viewModel.send()
    }
}
