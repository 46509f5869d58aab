/*
 * Two plain error values with no data or behavior attached.
 */
package com.torlavel.social.viewmodel.conversation

enum class ConversationRecallErrorReason {
    Timeout,
    Network
}
