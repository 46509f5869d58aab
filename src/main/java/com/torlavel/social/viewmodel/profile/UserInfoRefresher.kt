/*
 * Refreshes the view model's user through the repository and returns Unit, dropping any result.
 */
package com.torlavel.social.viewmodel.profile

internal class UserInfoRefresher(
    private val viewModel: UserProfileViewModel,
) {
    suspend operator fun invoke() {
        viewModel.repository.refreshUserInfo(viewModel.userId)
    }
}
