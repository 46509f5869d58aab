/*
 * Supplies a new list scroll state that starts at the first item with zero offset.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.foundation.lazy.LazyListState

object ConversationMessageListStateFactory : () -> LazyListState {
    override fun invoke(): LazyListState = LazyListState(0, 0)
}
