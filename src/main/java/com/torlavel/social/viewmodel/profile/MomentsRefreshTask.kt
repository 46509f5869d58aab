package com.torlavel.social.viewmodel.profile

import com.torlavel.social.manager.PagingScene

internal class MomentsRefreshTask(
    private val viewModel: UserProfileViewModel,
) {
    /**
     * isInitialLoad is true so the initial profile moments load is tracked under the
     * USERPROFILE paging key.
     */
    suspend operator fun invoke() =
        viewModel.repository.refreshMomentsForContext(
            contextId = viewModel.userId,
            scene = PagingScene.USERPROFILE.value,
            isInitialLoad = true,
        )
}
