/*
 * Listens to a Boolean flow and asks the view model to close the conversation swipe for scrolling
 * each time true arrives; false values are ignored.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.SocialMainViewModel
import kotlinx.coroutines.flow.FlowCollector

class CloseConversationSwipeCollector(val viewModel: SocialMainViewModel) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            viewModel.closeConversationSwipeForScroll()
        }
    }
}
