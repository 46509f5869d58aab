/*
 * Releases the staged local image of a retried message, using its session and message ids, then
 * reports success.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.conversation.ConversationMessage

internal suspend fun ConversationDetailViewModel.retryMessageReleaseStagedImage(
    safeMessage: ConversationMessage,
    localImageUri: String
): Result<Unit> {
    releaseStagedImageAfterRemotePersisted(
        sessionId = safeMessage.sessionId,
        msgId = safeMessage.msgId,
        localImageUri = localImageUri
    )
    // Success is returned whenever the release returns. Failures only surface as thrown
    // exceptions.
    return Result.success(Unit)
}
