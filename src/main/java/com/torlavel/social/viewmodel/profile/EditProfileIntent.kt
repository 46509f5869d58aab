/*
 * Defines the two profile-editing actions: submitting or cancelling the edits.
 */
package com.torlavel.social.viewmodel.profile

sealed interface EditProfileIntent {
    object Submit : EditProfileIntent
    object Cancel : EditProfileIntent
}
