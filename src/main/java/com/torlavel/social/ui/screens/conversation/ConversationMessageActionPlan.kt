/*
 * Describes one message action: its kind, its visible label and an optional accessibility
 * description that defaults to null.
 */
package com.torlavel.social.ui.screens.conversation

internal data class ConversationMessageActionPlan(
    val kind: ConversationMessageActionKind,
    val label: String,
    val contentDescription: String? = null
)
