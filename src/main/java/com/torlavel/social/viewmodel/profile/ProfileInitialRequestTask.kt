/*
 * Refreshes this profile's user info inside the view model's withProfileInitialRequest wrapper and
 * returns the wrapper's result.
 */
package com.torlavel.social.viewmodel.profile

internal class ProfileInitialRequestTask(
    private val viewModel: UserProfileViewModel,
) {
    suspend operator fun invoke() =
        viewModel.withProfileInitialRequest {
            viewModel.repository.refreshUserInfo(viewModel.userId)
        }
}
