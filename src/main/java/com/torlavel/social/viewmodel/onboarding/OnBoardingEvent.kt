/*
 * Models every user action the onboarding screen can report as one sealed type, so the compiler
 * can check that a `when` over OnBoardingEvent covers every case. Actions with no data are
 * singleton objects, and the others carry their payload, such as picked image URIs, an ImageSource
 * to remove, a preview colour, or a full TextFieldValue.
 */
package com.torlavel.social.viewmodel.onboarding

import android.net.Uri
import androidx.compose.ui.text.input.TextFieldValue
import app.social.model.AgentColor
import app.social.model.ImageSource

/**
 * Events of the onboarding flow.
 */
sealed interface OnBoardingEvent {
    data class OnMoreInfoImagesSelected(val uris: List<Uri>) : OnBoardingEvent
    data class OnMoreInfoImageRemoved(val image: ImageSource) : OnBoardingEvent
    data class OnSaveInfo(val saveAvatar: Boolean) : OnBoardingEvent
    object OnMoreInfoDismissed : OnBoardingEvent
    object OnAvatarRemoved : OnBoardingEvent
    data class OnAvatarShapePreview(val url: String) : OnBoardingEvent
    data class OnColorPreview(val color: AgentColor) : OnBoardingEvent
    object OnNextClicked : OnBoardingEvent
    object OnBackPressed : OnBoardingEvent
    object OnSubmitClicked : OnBoardingEvent
    object OnSkipClicked : OnBoardingEvent
    data class OnStepCompleted(val step: OnBoardingStep) : OnBoardingEvent
    /**
     * This event and OnAvatarCropped both take a nullable Uri, so handlers must allow for null.
     */
    data class OnAvatarSelected(val uri: Uri?) : OnBoardingEvent
    data class OnAvatarCropped(val uri: Uri?) : OnBoardingEvent
    /**
     * TextFieldValue holds the cursor and selection as well as the text.
     */
    data class OnNicknameChanged(val nickname: TextFieldValue) : OnBoardingEvent
    data class OnGenderSelect(val gender: Int) : OnBoardingEvent
    data class OnDayChanged(val day: TextFieldValue) : OnBoardingEvent
    data class OnMonthChanged(val month: TextFieldValue) : OnBoardingEvent
    data class OnYearChanged(val year: TextFieldValue) : OnBoardingEvent
    data class OnMoreInfoTextChanged(val text: TextFieldValue) : OnBoardingEvent
}
