/*
 * Invoking it delegates to the view model's refreshSharedDemandEntryBlackType and returns its
 * result.
 */
package com.torlavel.social.viewmodel.profile

internal class BlackTypeRefreshTask(
    private val viewModel: UserProfileViewModel,
) {
    suspend operator fun invoke() = viewModel.refreshSharedDemandEntryBlackType()
}
