/*
 * Enumerates exactly two revealed-content kinds: ExactText and NativeMessage.
 */
package com.torlavel.social.ui.screens.conversation

enum class ConversationBlockedRevealedContentKind {
    ExactText,
    NativeMessage
}
