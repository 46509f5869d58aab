/*
 * Wraps the loadMoreMoments call of either profile view model in a no-argument callback, with one
 * overload for each view model type.
 */
package com.torlavel.social.ui.screens.profile

import com.torlavel.social.viewmodel.profile.UserProfileViewModel
import com.torlavel.social.viewmodel.profile.MyProfileViewModel

internal fun LoadMoreMomentsAction(viewModel: MyProfileViewModel): () -> Unit = { viewModel.loadMoreMoments() }

internal fun LoadMoreMomentsAction(viewModel: UserProfileViewModel): () -> Unit = { viewModel.loadMoreMoments() }
