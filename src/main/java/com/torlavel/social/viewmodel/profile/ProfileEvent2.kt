/*
 * Defines profile events as a sealed set, so code matching on ProfileEvent2 can be checked by the
 * compiler to handle every case.
 */
package com.torlavel.social.viewmodel.profile

import androidx.compose.ui.text.input.TextFieldValue
import app.social.model.AgentColor

sealed interface ProfileEvent2 {
    object RefreshProfile : ProfileEvent2
    object CancelEdit : ProfileEvent2
    data class IntroPromptChanged(val text: String) : ProfileEvent2
    /**
     * Unlike IntroPromptChanged's plain String, this event carries a Compose TextFieldValue, so
     * the cursor selection and composition range travel with the text.
     */
    data class DemandPromptChanged(val text: TextFieldValue) : ProfileEvent2
    data class AnswerPromptChanged(val text: TextFieldValue) : ProfileEvent2
    data class AvatarChanged(val url: String) : ProfileEvent2
    data class AvatarShapePreview(val url: String) : ProfileEvent2
    data class ColorPreviewChanged(val color: AgentColor) : ProfileEvent2
    data class AgentColorChanged(val color: AgentColor) : ProfileEvent2
    object SaveProfile : ProfileEvent2
    object ResetDemand : ProfileEvent2
}
