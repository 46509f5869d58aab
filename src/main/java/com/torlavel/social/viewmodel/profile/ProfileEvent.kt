/*
 * Defines the closed set of profile-screen events: field edits, avatar and background selections
 * with their crop requests, and back, refresh, cancel and referral requests. Because the interface
 * is sealed, a when over ProfileEvent can be exhaustive.
 */
package com.torlavel.social.viewmodel.profile

import android.net.Uri

sealed interface ProfileEvent {
    object EmptyEvent : ProfileEvent
    object OnCancelRequested : ProfileEvent
    data class OnUsernameChanged(val username: String) : ProfileEvent
    data class OnBioChanged(val bio: String) : ProfileEvent
    data class OnGenderChanged(val gender: String) : ProfileEvent
    data class OnBirthdayChanged(val birthday: String) : ProfileEvent
    data class OnSocialAccountChanged(val map: Map<Int, String>) : ProfileEvent
    /**
     * The uri is nullable, so a selection event may carry no image.
     */
    data class OnNewAvatarSelected(val uri: Uri?) : ProfileEvent
    data class OnStartCrop(val sourceUri: Uri) : ProfileEvent
    data class OnNewBackgroundSelected(val uri: Uri?) : ProfileEvent
    data class OnBackgroundCrop(val sourceUri: Uri) : ProfileEvent
    object OnBackPressed : ProfileEvent
    object OnRefreshRequested : ProfileEvent
    object OnReferralsRequested : ProfileEvent

}
