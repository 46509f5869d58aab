/*
 * Long-press menu state: kind, whether text actions are enabled, and accessibility descriptions,
 * of which only the copy description is optional.
 */
package com.torlavel.social.ui.screens.conversation

internal data class ConversationLongPressMenuState(
    val kind: ConversationLongPressMenuKind,
    val isTextActionEnabled: Boolean,
    val menuContentDescription: String,
    val copyContentDescription: String? = null,
    val replyContentDescription: String
)
