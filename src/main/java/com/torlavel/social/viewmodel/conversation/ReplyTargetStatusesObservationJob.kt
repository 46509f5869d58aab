/*
 * Suspending job that observes reply target statuses for one session and feeds every emission to a
 * collector built with the same session and ids.
 */
package com.torlavel.social.viewmodel.conversation

internal class ReplyTargetStatusesObservationJob(
    private val viewModel: ConversationDetailViewModel,
    private val normalizedSessionId: String,
    private val targetIds: LinkedHashSet<String>,
) {
    suspend operator fun invoke() {
        viewModel.conversationDao.observeReplyTargetStatuses(normalizedSessionId, targetIds.toList())
            .collect(ReplyTargetStatusCollector(viewModel, normalizedSessionId, targetIds))
    }
}
