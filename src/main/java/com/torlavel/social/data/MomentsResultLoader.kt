/*
 * Fetches one page of moments for a context through the repository, keyed by the cursor.
 */
package com.torlavel.social.data

import com.torlavel.social.model.ListMomentResp

/**
 * 加载动态请求（查看自己的动态时不传用户 id）
 */
internal class MomentsResultLoader(
    private val contextId: String,
    private val requestOwnerUserId: String,
    private val repository: SocialRepository,
    private val cursor: String,
    private val isInitialLoad: Boolean
) {
    suspend operator fun invoke(): Result<ListMomentResp> {
        // When the ids match, null is sent as the user id, and any other context id is passed as
        // is. The cursor and initial-load flag are unchanged in both cases.
        return if (contextId == requestOwnerUserId) {
            repository.getUserMoments(cursor, null, isInitialLoad)
        } else {
            repository.getUserMoments(cursor, contextId, isInitialLoad)
        }
    }
}
