/*
 * Holds three auto-reply flags, all false by default; change them with copy.
 */
package com.torlavel.social.viewmodel.conversation

data class ConversationAutoReplyUiState(
    val enabled: Boolean = false,
    val isChanging: Boolean = false,
    val animate: Boolean = false
)
