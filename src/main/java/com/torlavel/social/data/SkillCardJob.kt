/*
 * Fetches a user's skill card from the remote data source inside withPageRequest. That call
 * receives the page token's request token, or null when no page token is given.
 */
package com.torlavel.social.data

import com.android.basiclib.performance.withPageRequest
import com.torlavel.social.model.GetSkillCardResp
import com.torlavel.social.performance.PagePerformanceToken
import kotlinx.coroutines.CoroutineScope

private class SkillCardJob(
    private val pageToken: PagePerformanceToken?,
    private val repository: SocialRepository,
    private val userId: String
) {
    suspend operator fun invoke(scope: CoroutineScope): Result<GetSkillCardResp> =
        withPageRequest(pageToken?.requestToken) {
            repository.remoteDataSource.getSkillCard(userId)
        }
}
