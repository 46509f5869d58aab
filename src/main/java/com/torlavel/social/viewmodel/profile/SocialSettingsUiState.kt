/*
 * Immutable agent settings screen state that holds the loaded AgentConfig beside the user's edited
 * avatar, color and prompt values, along with loading, saving and error flags; hasChanges compares
 * the edited values against the config.
 */
package com.torlavel.social.viewmodel.profile

import app.social.model.AgentColor
import app.social.model.AgentConfig

data class SocialSettingsUiState(
    val isLoading: Boolean = false,
    val agentConfig: AgentConfig? = null,
    val avatarOptions: List<String> = emptyList(),
    val colorOptions: List<AgentColor> = emptyList(),
    val composeAvatarUrl: String = "",
    val currentAvatarUrl: String = "",
    val currentColor: AgentColor? = null,
    val tempSelectedAvatarUrl: String = "",
    val tempSelectedColor: AgentColor? = null,
    val introPrompt: String = "",
    val demandPrompt: androidx.compose.ui.text.input.TextFieldValue = androidx.compose.ui.text.input.TextFieldValue(""),
    val answerPrompt: androidx.compose.ui.text.input.TextFieldValue = androidx.compose.ui.text.input.TextFieldValue(""),
    val isSaving: Boolean = false,
    val saveSuccess: Boolean = false,
    val errorMessage: String? = null
) {
    /**
     * True when any edited value differs from agentConfig. Prompts are compared by TextFieldValue
     * text only, so moving the cursor or selection counts as no change. With agentConfig null, the
     * non-null currentAvatarUrl never equals null, so this is true.
     */
    val hasChanges: Boolean
        get() = agentConfig?.origAvatarUrl != currentAvatarUrl ||
                agentConfig?.color != currentColor ||
                agentConfig?.introPrompt != introPrompt ||
                agentConfig?.demandPrompt != demandPrompt.text ||
                agentConfig?.answerPrompt != answerPrompt.text
}
