/*
 * Names four conversation-hide reflow events, each carrying a topic, key and value string; three
 * share the conversation_list topic, and only confirmation uses conversation_hide.
 */
package com.torlavel.social.ui.screens

internal enum class ConversationHideReflowEvent(
    val topic: String,
    val key: String,
    val value: String
) {
    TargetVisible("conversation_list", "target_row", "visible"),
    ConfirmationAccepted("conversation_hide", "confirmation", "accepted"),
    TargetRemoved("conversation_list", "target_row", "removed"),
    SuccessorAnimatedUpward("conversation_list", "successor_motion", "animated_upward")
}
