/*
 * Handles a tap on a card's dispatch entry. It reads the expanded panel ID from the UI state and
 * dismisses the text toolbar, focus and keyboard if any panel is open. It then picks one of three
 * actions and runs the matching view model calls.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.platform.TextToolbar
import app.social.model.MomentFeedCardUiModel
import app.social.model.MomentFeedUiState
import com.torlavel.social.ui.screens.taranet.moment.TaraNetMomentFeedDispatchAction
import com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel

/**
 * 发送入口主路由：
 * - 已发送（[MomentFeedCardUiModel.isDispatchTaraSent]）：收起面板并打开对应会话；
 * - 已展开同一面板：再次点击仅收起；
 * - 否则记录入场动画并打开/切换面板。
 */
internal class DispatchPanelToggle(
    private val textToolbar: TextToolbar,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val viewModel: TaraNetMomentFeedViewModel,
    private val uiState: State<MomentFeedUiState>,
    private val dispatchPanelEntryAnimationMomentIds: MutableState<Set<String>>
) : (MomentFeedCardUiModel) -> Unit {
    override fun invoke(card: MomentFeedCardUiModel) {
        val momentId = card.moment.momentId
        // This is computed before any view model call, so it reflects the panel state at the
        // moment of the tap.
        val alreadyExpanded = uiState.value.expandedDispatchMomentId == momentId
        // 已有面板展开时，先收起文本工具栏、清除焦点并隐藏键盘。
        if (uiState.value.expandedDispatchMomentId != null) {
            textToolbar.hide()
            focusManager.clearFocus(force = false)
            keyboardController?.hide()
        }
        // Branch order matters: a sent card opens its conversation even when its own panel is
        // expanded, and only an unsent card whose panel is already expanded closes.
        val action = when {
            card.isDispatchTaraSent -> TaraNetMomentFeedDispatchAction.OpenConversation
            alreadyExpanded -> TaraNetMomentFeedDispatchAction.ClosePanel
            else -> TaraNetMomentFeedDispatchAction.OpenOrSwitchPanel
        }
        when (action) {
            TaraNetMomentFeedDispatchAction.OpenConversation -> {
                viewModel.collapseDispatchPanel()
                viewModel.openDispatchedConversationFromUi(momentId)
            }
            TaraNetMomentFeedDispatchAction.ClosePanel -> {
                viewModel.collapseDispatchPanel()
            }
            TaraNetMomentFeedDispatchAction.OpenOrSwitchPanel -> {
                // The ID is added before the view model toggles the panel, and this file never
                // removes IDs from the set.
                dispatchPanelEntryAnimationMomentIds.value = dispatchPanelEntryAnimationMomentIds.value + momentId
                // The current wall-clock time in milliseconds is passed along with the moment ID.
                viewModel.toggleDispatchPanel(momentId, System.currentTimeMillis())
            }
        }
    }
}
