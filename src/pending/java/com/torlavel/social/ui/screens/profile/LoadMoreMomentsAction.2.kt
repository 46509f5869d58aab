package com.torlavel.social.ui.screens.profile

import com.torlavel.social.viewmodel.profile.UserProfileViewModel

/**
 * Requests the next page of moments.
 */
private class LoadMoreMomentsAction(

    private val viewModel: UserProfileViewModel

) : () -> Unit {

    override fun invoke() {

        viewModel.loadMoreMoments()

    }

}
