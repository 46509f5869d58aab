/*
 * Fetches a user's skill list from the remote data source inside withPageRequest. That call
 * receives the page token's request token, or null when no page token is supplied.
 */
package com.torlavel.social.data

import com.android.basiclib.performance.withPageRequest
import com.torlavel.social.model.GetSkillListResp
import com.torlavel.social.performance.PagePerformanceToken
import kotlinx.coroutines.CoroutineScope

private class SkillListJob(
    private val pageToken: PagePerformanceToken?,
    private val repository: SocialRepository,
    private val userId: String
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<GetSkillListResp> =
        withPageRequest(pageToken?.requestToken) {
            repository.remoteDataSource.getSkillList("", userId)
        }
}
