package com.torlavel.social.ui.screens.h5

import com.android.basiclib.auth.UserManager

/**
 * The user id value is ignored; each tick re-captures a fresh credential snapshot and applies it.
 */
internal suspend fun H5ContainerViewModel.onUserIdTicked(value: Long): Unit = UserManager.captureAuthCredentialSnapshot().let { snapshot ->
    applyCredentialSnapshot(snapshot)
}
