/*
 * Lists the add-skill screen's input actions as a sealed set, so a `when` over them can cover
 * every case.
 */
package com.torlavel.social.viewmodel.skill

import android.net.Uri
import androidx.compose.ui.text.input.TextFieldValue

sealed interface AddSkillEvent {
    data class OnModeChange(val mode: AddSkillMode) : AddSkillEvent
    data class OnImagesSelected(val uris: List<Uri>) : AddSkillEvent
    data class OnImageRemoved(val uri: Uri) : AddSkillEvent
    /**
     * Payload-free events are singletons shared by every dispatch.
     */
    object OnDoneClicked : AddSkillEvent
    object OnBackPressed : AddSkillEvent

    data class OnManualTextChanged(val text: TextFieldValue) : AddSkillEvent
}
