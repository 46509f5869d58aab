/*
 * Describes how a blocked message renders: a nullable mode, optional bubble and supporting text,
 * and a caret flag that defaults to off.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationBlockedRenderMode

internal data class ConversationBlockedMessageRenderPlan(
    val mode: ConversationBlockedRenderMode?,
    val bubbleText: String? = null,
    val supportingText: String? = null,
    val showCaret: Boolean = false
)
