/*
 * Wraps the profile view model's refreshMoments call in a no-argument callback.
 */
package com.torlavel.social.ui.screens.profile

import com.torlavel.social.viewmodel.profile.MyProfileViewModel

internal fun RefreshMomentsAction(viewModel: MyProfileViewModel): () -> Unit = { viewModel.refreshMoments() }
