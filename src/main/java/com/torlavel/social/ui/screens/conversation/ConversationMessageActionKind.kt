/*
 * Declares three module-internal enum constants; reordering them changes each constant's ordinal.
 */
package com.torlavel.social.ui.screens.conversation

internal enum class ConversationMessageActionKind {
    Copy,
    Reply,
    Recall,
}
