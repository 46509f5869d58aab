/*
 * Immutable state snapshot for the chat settings screen, defaulting empty.
 */
package com.torlavel.social.viewmodel.chat

import app.social.model.UserProfile

data class ChatSettingUiState(
    val userProfile: UserProfile? = null,
    val isBlock: Boolean = false,
    val colors: List<String>? = null,
)
