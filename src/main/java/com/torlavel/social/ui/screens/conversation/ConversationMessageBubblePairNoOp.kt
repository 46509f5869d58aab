/*
 * Declares a file-private lambda taking a string and a nullable string, both ignored.
 */
package com.torlavel.social.ui.screens.conversation

private val ConversationMessageBubblePairNoOp: (String, String?) -> Unit = { _, _ -> }
