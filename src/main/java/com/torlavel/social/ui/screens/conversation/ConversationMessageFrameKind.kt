/*
 * Declares two module-internal enum constants, ordered TextBubble (ordinal 0) then Bare (ordinal
 * 1).
 */
package com.torlavel.social.ui.screens.conversation

internal enum class ConversationMessageFrameKind {
    TextBubble,
    Bare,
}
