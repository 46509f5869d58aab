/*
 * Declares a file-private lambda that accepts share-card content and ignores it.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.model.conversation.ConversationShareCardContent

private val ConversationMessageBubbleShareCardNoOp: (ConversationShareCardContent) -> Unit = {}
