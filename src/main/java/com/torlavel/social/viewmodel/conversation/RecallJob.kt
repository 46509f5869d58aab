/*
 * Runs one message recall request, reports its outcome through finishRecallRequest, and then
 * releases the shared recallJob reference.
 */
package com.torlavel.social.viewmodel.conversation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

private suspend fun ConversationDetailViewModel.runRecallJob(
    scope: CoroutineScope,
    sessionId: String,
    messageId: String,
    processing: ConversationRecallResult.Processing,
    ownerUserId: String,
) {
    try {
        val result = repository.recallMessage(sessionId, messageId)
        // A failed Result passes its exception here, and a success passes null.
        finishRecallRequest(processing, ownerUserId, result.exceptionOrNull())
    } catch (throwable: CancellationException) {
        // Cancellation still reaches finishRecallRequest with the exception, and is then rethrown
        // so the coroutine stays cancelled.
        finishRecallRequest(processing, ownerUserId, throwable)
        throw throwable
    } finally {
        // Only clear the job reference if it still points at this coroutine's job.
        if (recallJob == scope.coroutineContext[Job]) {
            recallJob = null
        }
    }
}
