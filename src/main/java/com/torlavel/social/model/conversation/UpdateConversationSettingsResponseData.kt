package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * Wraps the settings object returned after a conversation's settings are updated.
 */
data class UpdateConversationSettingsResponseData(
    @u3007Ooo("settings")
    val settings: ConversationSettings,
)
