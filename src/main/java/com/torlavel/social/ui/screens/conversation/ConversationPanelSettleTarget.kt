/*
 * Declares three module-internal enum constants whose declaration order sets ordinals: Full 0,
 * Partial 1, Dismiss 2.
 */
package com.torlavel.social.ui.screens.conversation

internal enum class ConversationPanelSettleTarget {
    Full,
    Partial,
    Dismiss,
}
