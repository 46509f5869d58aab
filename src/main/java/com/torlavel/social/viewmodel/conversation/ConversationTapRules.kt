/*
 * Pure rules for conversation messages and swiped rows, each taking all its inputs as parameters;
 * the current time comes in as nowMs, so results depend on no clock or other state.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationMessageStatus
import com.torlavel.social.model.conversation.ConversationSenderType

/** 两个会话 id 去空白后相同则仅关闭，不同则关闭并跳转；前者为空时直接跳转。 */
internal fun resolveTapDisposition(
  openedSessionId: String?,
  focusedSessionId: String?
): ConversationSwipeRowTapDisposition {
  val cur = openedSessionId?.trim()?.takeIf { it.isNotEmpty() } ?: return ConversationSwipeRowTapDisposition.Navigate
  val focus = focusedSessionId?.trim()?.takeIf { it.isNotEmpty() }
  // A null or blank focused id never equals the trimmed opened id, so it yields CloseAndNavigate;
  // " a " and "a" give CloseOnly.
  return if (cur == focus) ConversationSwipeRowTapDisposition.CloseOnly
  else ConversationSwipeRowTapDisposition.CloseAndNavigate
}

/** 当前用户是否可编辑自己发送的该条消息（发送后两分钟内）。 */
internal fun isEditableOwnMessage(message: ConversationMessage, userId: String?, nowMs: Long): Boolean {
  // A blank user id can match no sender, so it is rejected early.
  if (userId.isNullOrBlank()) return false
  val own = message.sender.senderType == ConversationSenderType.User &&
    message.sender.senderId == userId
  if (!own) return false
  val editableStatus = message.status == ConversationMessageStatus.Normal ||
    message.status == ConversationMessageStatus.Blocked
  if (!editableStatus) return false
  // Inclusive limit: created at 1_000, now 121_000 gives 120_000, so editable; 121_001 is not, and
  // a future create time always passes.
  return nowMs - message.createTimeMs <= 120_000L
}

/**
 * Uses the same status pair as editing, but any message flagged cross-chat unsafe is hidden first.
 */
internal fun isDisplayable(message: ConversationMessage): Boolean {
  if (message.crossChatUnsafe) return false
  return message.status == ConversationMessageStatus.Normal ||
    message.status == ConversationMessageStatus.Blocked
}
