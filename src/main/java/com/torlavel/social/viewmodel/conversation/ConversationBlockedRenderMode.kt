/*
 * Two render modes for blocked conversation content: collapsed or revealed.
 */
package com.torlavel.social.viewmodel.conversation

enum class ConversationBlockedRenderMode {
    Collapsed,
    Revealed
}
