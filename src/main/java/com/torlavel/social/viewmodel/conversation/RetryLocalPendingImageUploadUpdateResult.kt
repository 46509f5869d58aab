/*
 * Records a retried image message as pending in the repository. It combines the message's session,
 * id and reply target with the thumbnail and dimensions from the upload result, plus the
 * snapshot's extra data and beforeSendSeq.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.data.conversation.ConversationMediaUploadResult
import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationOutgoingSendSnapshot

/**
 * The timestamp is taken at the moment of this call. The repository's result is returned
 * unchanged.
 */
internal suspend fun ConversationDetailViewModel.retryLocalPendingImageUploadUpdateResult(
    message: ConversationMessage,
    imageId: String,
    imageUrl: String,
    uploadResult: ConversationMediaUploadResult,
    localImageUri: String,
    snapshot: ConversationOutgoingSendSnapshot,
    sendOwner: String
) = repository.insertPendingOutgoingImageMessage(
    sessionId = message.sessionId,
    msgId = message.msgId,
    imageId = imageId,
    imageUrl = imageUrl,
    thumbUrl = uploadResult.thumbUrl,
    width = uploadResult.width,
    height = uploadResult.height,
    localImageUri = localImageUri,
    timestamp = System.currentTimeMillis(),
    replyToJson = message.replyTo,
    extraJson = snapshot.extra,
    beforeSendSeq = snapshot.beforeSendSeq,
    sendOwner = sendOwner
)
