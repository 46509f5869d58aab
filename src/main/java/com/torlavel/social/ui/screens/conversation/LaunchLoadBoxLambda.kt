package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationBoxViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Loads the box in a new coroutine of the given scope. */
private class LaunchLoadBoxLambda(
    private val coroutineScope: CoroutineScope,
    private val viewModel: ConversationBoxViewModel,
    private val boxItemId: String
) : () -> Unit {
    override fun invoke() {
        // The launched job belongs to the given scope and is cancelled with it.
        coroutineScope.launch { viewModel.load(boxItemId) }
    }
}
