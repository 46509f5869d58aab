/*
 * Shows the auto-reply accessory using the current conversation detail state and passes its clicks
 * on to the view model. Each composition reads enabled, isChanging and animate from the state
 * holder, so a new state value recomposes the accessory. A click launches a coroutine in the
 * supplied scope, and the interaction flag is checked only when that coroutine runs.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.torlavel.social.viewmodel.conversation.ConversationDetailState
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ConversationAutoReplyContent(
    private val taraColorList: List<String>,
    private val state: State<ConversationDetailState>,
    private val coroutineScope: CoroutineScope,
    private val viewModel: ConversationDetailViewModel,
    private val accessoryInteractionEnabled: State<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading state.value inside the composable subscribes it to the state, which triggers
        // recomposition when the state changes.
        val enabled = state.value.autoReplyUiState.enabled
        val changing = state.value.autoReplyUiState.isChanging
        val animate = state.value.autoReplyUiState.animate

        ConversationAutoReplyAccessory(
            enabled = enabled,
            isChanging = changing,
            taraColorList = taraColorList,
            onClick = {
                coroutineScope.launch {
                    // Only toggle auto-reply while accessory interaction is enabled
                    if (accessoryInteractionEnabled.value) {
                        viewModel.toggleAutoReply()
                    }
                }
            },
            animate = animate,
        )
    }
}
