/*
 * Declares a file-private lambda that accepts one string and ignores it.
 */
package com.torlavel.social.ui.screens.conversation

private val ConversationMessageBubbleTextNoOp: (String) -> Unit = {}
