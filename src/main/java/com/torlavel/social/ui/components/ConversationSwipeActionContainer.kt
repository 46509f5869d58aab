/*
 * Wraps a chat row in a swipe-to-reveal row when it has an action state, turning each
 * ConversationHomeAction into a labeled, colored button. While this row's id matches
 * confirmingHideRowId, an animated progress shrinks the read/unread buttons to zero and widens
 * Hide to the full action width with a confirmation label. Open state and requests are keyed by
 * roomItemId.
 */
package com.torlavel.social.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.torlavel.social.model.conversation.ConversationHomeAction
import com.torlavel.social.viewmodel.conversation.ConversationActionState

/**
 * 会话滑开操作容器,仅把通用滑动行与聊天列表的隐藏操作组合起来。
 */
@Composable
fun ConversationSwipeActionContainer(
  actionState: ConversationActionState?,
  actions: List<ConversationHomeAction>,
  expandedRowId: String?,
  confirmingHideRowId: String?,
  onSwipeOpenRequested: (String) -> Unit,
  onSwipeCloseRequested: (String) -> Unit,
  onSwipeAction: (ConversationActionState, ConversationHomeAction) -> Unit,
  content: @Composable () -> Unit
) {
  val state = actionState
  // Without an action state the content renders plain, with no swipe actions.
  if (state == null) {
    content()
    return
  }
  val hideConfirming = confirmingHideRowId == state.roomItemId
  val hideWidthProgress by animateFloatAsState(
    targetValue = if (hideConfirming) 1.0f else 0.0f,
    animationSpec = tween(
      durationMillis = SwipeActionDefaults.settleDurationMs
    ),
    label = "conversation_hide_confirmation_width"
  )
  // Clamped so the width stays between 0 and 100dp: 100dp at progress 0, 0dp at progress 1.
  val defaultHideWidth = 100.dp * (1.0f - hideWidthProgress.coerceIn(0.0f, 1.0f))
  val firstSwipeAction = 100.dp * (1.0f - hideWidthProgress.coerceIn(0.0f, 1.0f))
  // Hide takes the remaining width: the total minus 100dp when idle, the whole total once
  // confirming.
  val confirmWidth = SwipeActionDefaults.totalActionWidthDp.dp - firstSwipeAction
  // 将抽象的会话动作转换为通用滑动行所需的展示模型。
  val displayActions = actions.map { action ->
    when (action) {
      ConversationHomeAction.MarkRead, ConversationHomeAction.MarkUnread ->
        SwipeActionRowAction(
          label = action.label,
          backgroundColor = Color(0xFF3667E1),
          width = defaultHideWidth,
          onClick = {
            if (!hideConfirming) {
              // Read toggles do nothing while the hide confirmation shows, even mid-animation.
              onSwipeAction(state, action)
            }
          }
        )

      ConversationHomeAction.Hide ->
        SwipeActionRowAction(
          label = if (hideConfirming) "不显示该聊天" else action.label,
          backgroundColor = Color(0xFFCA6907),
          width = confirmWidth,
          onClick = { onSwipeAction(state, action) }
        )
    }
  }
  SwipeActionRow(
    actions = displayActions,
    isOpen = expandedRowId == state.roomItemId,
    onOpenRequested = { onSwipeOpenRequested(state.roomItemId) },
    onCloseRequested = { onSwipeCloseRequested(state.roomItemId) },
    content = content
  )
}
