package com.torlavel.social.ui.screens.h5

import app.social.model.UserProfile
import com.torlavel.social.foundation.h5.H5UserContextChangeReason

/**
 * Only the change reason reaches listeners; the profile fields themselves are not forwarded.
 */
internal fun H5ContainerViewModel.onUserProfileLoaded(profile: UserProfile) {
    emitUserContextChanged(H5UserContextChangeReason.Profile)
}
