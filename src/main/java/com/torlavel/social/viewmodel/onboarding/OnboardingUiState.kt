/*
 * Holds the onboarding screen's state as one immutable value: the current user-info step, the raw
 * inputs for each step, loading and status counters, avatar and color choices, and the final
 * profile results. The derived canContinueCurrentStep property routes to the validity check for
 * the active step. Each check reads only fields of this instance, so a changed field shows up only
 * in a new copy.
 */
package com.torlavel.social.viewmodel.onboarding

import android.net.Uri
import androidx.compose.ui.text.input.TextFieldValue
import app.social.model.AgentColor
import app.social.model.ImageSource
import app.social.model.SkillCard
import com.torlavel.social.R

data class OnboardingUiState(
    val userInfoStep: UserInfoStep = UserInfoStep.GENDER,
    // 0 means no gender has been chosen yet
    val gender: Int = 0,
    val year: TextFieldValue = TextFieldValue(""),
    val month: TextFieldValue = TextFieldValue(""),
    val day: TextFieldValue = TextFieldValue(""),
    val birthdaySecond: Long? = null,
    val birthdayError: String? = null,
    val selectedUri: Uri? = null,
    val avatarUri: Uri? = null,
    val nickname: TextFieldValue = TextFieldValue(""),
    val moreInfoText: TextFieldValue = TextFieldValue(""),
    val moreInfoImages: List<ImageSource> = emptyList(),
    val guidePresetLoadState: OnBoardingState = OnBoardingState.Idle,
    val hasUserEditedMoreInfo: Boolean = false,
    val guidePresetApplied: Boolean = false,
    val savingStatus: Int = 0,
    val getConfigStatus: Int = 0,
    val uploadStatus: Int = 0,
    val updateSkills: Int = 0,
    val isAnalysisFailed: Boolean = false,
    val loadingProgress: Float = 0f,
    val isFinishingGuide: Boolean = false,
    val loadingText: Int = R.string.ic_guide_tara_init_1,
    val avatarOptions: List<String> = emptyList(),
    val colorOptions: List<AgentColor> = emptyList(),
    val tempSelectedAvatarUrl: String = "",
    val tempSelectedColor: AgentColor? = null,
    val userId: String? = "",
    val finalUserName: String? = null,
    val finalUserAvatar: String? = null,
    val finalTaraAvatar: String? = null,
    val skillCard: SkillCard? = null
) {
    // Whether the current step's input allows moving on
    val canContinueCurrentStep: Boolean
        get() = when (userInfoStep) {
            // With no else branch, this when expression compiles only because these five entries
            // cover every UserInfoStep value, so a new step must be given a check here.
            UserInfoStep.GENDER -> isGenderValid()
            UserInfoStep.BIRTHDAY -> isBirthdayValid()
            UserInfoStep.NICKNAME -> isNicknameValid()
            UserInfoStep.AVATAR -> isAvatarValid()
            // Content alone is not enough here: any nonzero savingStatus blocks continuing, so
            // text "hi" with savingStatus 1 gives false.
            UserInfoStep.MORE_INFO -> isMoreInfoValid() && savingStatus == 0
        }

    /**
     * Any nonzero value counts as chosen.
     */
    fun isGenderValid(): Boolean = gender != 0
    /**
     * A null birthdayError alone is not enough: with birthdaySecond null the result is still
     * false.
     */
    fun isBirthdayValid(): Boolean = birthdayError == null && birthdaySecond != null // Also ensure birthdaySecond is not null
    /**
     * Whitespace-only input such as "  " counts as empty.
     */
    fun isNicknameValid(): Boolean = !nickname.text.isBlank()
    /**
     * Only avatarUri is checked, so a non-null selectedUri alone does not pass.
     */
    fun isAvatarValid(): Boolean = avatarUri != null
    /**
     * Trailing whitespace is ignored, so "   " alone fails, but any attached image passes even
     * with empty text.
     */
    fun isMoreInfoValid(): Boolean = moreInfoText.text.trimEnd().isNotEmpty() || moreInfoImages.isNotEmpty()
}
