/*
 * Declares a file-private lambda that accepts a conversation action and ignores it.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.model.conversation.ConversationTextProjection.ConversationAction

private val ConversationMessageBubbleActionNoOp: (ConversationAction) -> Unit = {}
