/*
 * Holds one immutable snapshot of the profile-editing screen: the values first loaded, the values
 * being edited, and flags for loading, saving and avatar or background uploads. isProfileChanged
 * compares the edited fields with their loaded values.
 */
package com.torlavel.social.viewmodel.profile

import android.net.Uri

/**
 * isLoading defaults to true, so a fresh state reads as loading. backgroundUrl is nullable but
 * defaults to an empty string. initialPhoneNumber has no edited counterpart.
 */
data class EditProfileUiState(
    val isLoading: Boolean = true,
    val initialUsername: String = "",
    val initialBio: String = "",
    val initialGender: String = "",
    val initialBirthday: String = "",
    val initialPhoneNumber: String = "",
    val currentUsername: String = "",
    val currentBio: String = "",
    val currentGender: String = "",
    val currentBirthday: String = "",
    val isSaving: Boolean = false,
    val saveSuccess: Boolean = false,
    val avatarUrl: String = "",
    val newAvatarUri: Uri? = null,
    val isUploadingAvatar: Boolean = false,
    val avatarUploadSuccess: Boolean = false,
    val sourceAvatarUriForCrop: Uri? = null,
    val backgroundUrl: String? = "",
    val newBackgroundUri: Uri? = null,
    val isUploadingBackground: Boolean = false,
    val backgroundUploadSuccess: Boolean = false,
    val sourceBackgroundUriForCrop: Uri? = null,
    val tempBgUri: Uri? = null,
    val initialSocialAccounts: Map<Int, String> = emptyMap(),
    val currentSocialAccounts: Map<Int, String> = emptyMap(),
    val lastNicknameModifyTime: Long = 0L,
    val canModifyNickname: Boolean = true,
    val nextNicknameModifyDate: String = ""
) {

    /**
     * A pending avatar Uri alone counts as a change, but a new background Uri does not. The social
     * account maps compare by content.
     */
    val isProfileChanged: Boolean
        get() = currentUsername != initialUsername ||
                currentBio != initialBio ||
                currentGender != initialGender ||
                currentBirthday != initialBirthday ||
                currentSocialAccounts != initialSocialAccounts ||
                newAvatarUri != null
}
