package com.torlavel.social.viewmodel.profile

import com.torlavel.social.manager.PagingScene

internal class MomentsRefreshTask(
    private val viewModel: UserProfileViewModel,
) {
    /**
     * trackInitialRequest is true so the initial profile moments load is tracked under the
     * USERPROFILE paging key.
     */
    suspend operator fun invoke() =
        viewModel.repository.refreshMomentsForContext(
            targetUserId = viewModel.userId,
            consumerKey = PagingScene.USERPROFILE.value,
            trackInitialRequest = true,
        )
}
