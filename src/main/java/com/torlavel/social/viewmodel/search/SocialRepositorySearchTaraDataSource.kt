/*
 * Adapts SocialRepository to SearchTaraDataSource by passing the profile stream and the number
 * lookup straight through.
 */
package com.torlavel.social.viewmodel.search

import com.torlavel.social.data.SocialRepository
import com.torlavel.social.model.UserProfileResp
import kotlinx.coroutines.flow.StateFlow
import app.social.model.UserProfile

class SocialRepositorySearchTaraDataSource(
    private val repository: SocialRepository
): SearchTaraDataSource {
    /**
     * The repository's own StateFlow is exposed, so collectors see its updates directly.
     */
    override val currentUserProfile: StateFlow<UserProfile?> = repository.currentUserProfile

    override suspend fun fetchUserProfileByTaraNum(taraNum: String): Result<UserProfileResp> {
        return repository.getUserProfileByTaraNum(taraNum)
    }
}
