/*
 * Supplies the signed-in profile as a stream and looks up a profile by Tara number, wrapping
 * success or failure in a Result.
 */
package com.torlavel.social.viewmodel.search

import com.torlavel.social.model.UserProfileResp
import kotlinx.coroutines.flow.StateFlow
import app.social.model.UserProfile

interface SearchTaraDataSource {
    val currentUserProfile: StateFlow<UserProfile?>
    suspend fun fetchUserProfileByTaraNum(taraNum: String): Result<UserProfileResp>
}
