/*
 * Declares a file-private lambda with no parameters whose call does nothing.
 */
package com.torlavel.social.ui.screens.conversation

private val ConversationMessageContentClickNoOp: () -> Unit = {}
