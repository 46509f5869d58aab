/*
 * Starts the view model's addTaraFromGuide call in a new coroutine in the supplied scope without
 * awaiting it, so cancelling that scope also cancels the call.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AddTaraFromGuideAction(
    private val coroutineScope: CoroutineScope,
    private val viewModel: ConversationDetailViewModel
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            viewModel.addTaraFromGuide()
        }
    }
}
