/*
 * Returns true once the given paging state is past its first load.
 */
package com.torlavel.social.viewmodel.profile

import com.torlavel.social.manager.PagingState

internal class BlackTypeLoadingCheck {
    suspend operator fun invoke(loadState: PagingState): Boolean {
        return !loadState.isFirstLoading
    }
}
