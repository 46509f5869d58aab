/*
 * Records a sent dispatch for a moment in both the feed table and the moment table.
 */
package com.torlavel.social.data

internal suspend fun MomentFeedRepository.markDispatchTara(momentId: String, sessionId: String) {
    momentFeedDao.markDispatchTaraSent(momentId = momentId, sessionId = sessionId)
    momentDao.markDispatchTaraSent(momentId = momentId)
}
