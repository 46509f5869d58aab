/*
 * Two singleton choices; sealing lets a when match both exhaustively.
 */
package com.torlavel.social.viewmodel.conversation

sealed interface ConversationOption {
    object First : ConversationOption
    object Second : ConversationOption
}
