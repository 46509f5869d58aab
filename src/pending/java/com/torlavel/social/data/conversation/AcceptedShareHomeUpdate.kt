/*
 * Refreshes a conversation list row from an accepted share message and reports through two mutable
 * references rather than a return value. Outcome receives a reason code for each rejection, or
 * unchanged/updated at the end; committed receives the row only after the write, the account check
 * and the cancellation check all pass.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationListItemEntity
import com.torlavel.social.data.local.entities.toConversationMessage
import com.torlavel.social.model.conversation.ConversationMessageStatus
import com.torlavel.social.model.conversation.InboxItemState
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref

internal suspend fun ConversationRepository.updateAcceptedShareHome(
    source: ConversationShareHomePreview,
    outcome: Ref.ObjectRef<String>,
    requestOwnerUserId: String,
    committed: Ref.ObjectRef<ConversationListItemEntity?>,
) {
    // A missing message, or one that fails conversion, returns silently and leaves outcome
    // untouched.
    val messageEntity = conversationDao.getMessageById(source.sessionId, source.msgId) ?: return
    val message = messageEntity.toConversationMessage() ?: return
    if (message.status != ConversationMessageStatus.Normal) {
        outcome.element = "current_status"
        return
    }
    val preview = buildConversationShareHomePreview(listOf(message), requestOwnerUserId) ?: run {
        outcome.element = "missing_preview"
        return
    }
    val sourceEntity = conversationDao.getListItemBySessionId(preview.sessionId) ?: run {
        outcome.element = "missing_list"
        return
    }
    val rowTimeMs = acceptedHttpPreviewTime("share", message, sourceEntity) ?: run {
        outcome.element = "row_time_rejected"
        return
    }
    val sameMessage = sourceEntity.lastMsgId == preview.msgId
    // A different stored message wins if it is later in time or seq; for example, stored seq 12
    // against preview seq 10 rejects, while a missing seq on either side skips the seq test.
    val sourceIsNewer = !sameMessage &&
        (
            sourceEntity.lastMsgTimeMs?.let { sourceTime -> sourceTime > preview.createTimeMs } ?: false ||
                (
                    preview.seq?.let { previewSeq ->
                        sourceEntity.lastSeq?.let { sourceSeq -> sourceSeq > previewSeq } ?: false
                    } ?: false
                    )
        )
    if (sourceIsNewer) {
        outcome.element = "newer_source"
        return
    }
    // The same message only refreshes the HTTP preview time; otherwise preview, sort and
    // last-message fields move to the share message, and rows with a parent keep their inbox
    // state.
    val updatedEntity = if (sameMessage) {
        sourceEntity.copy(
            httpPreviewTimeMs = rowTimeMs,
        )
    } else {
        sourceEntity.copy(
            previewText = preview.text,
            previewTimeMs = preview.createTimeMs,
            sortTimeMs = preview.createTimeMs,
            normalizedPreviewTimeMs = preview.createTimeMs,
            httpPreviewTimeMs = rowTimeMs,
            inboxState = if (sourceEntity.parentItemId != null) sourceEntity.inboxState else InboxItemState.Visible.value,
            lastMsgId = preview.msgId,
            lastMsgTimeMs = preview.createTimeMs,
            sessionLastSeq = preview.seq?.let { previewSeq -> maxOf(previewSeq, sourceEntity.sessionLastSeq ?: 0L) }
                ?: sourceEntity.sessionLastSeq,
            lastSeq = preview.seq ?: sourceEntity.lastSeq,
        )
    }
    if (updatedEntity != sourceEntity) {
        conversationDao.insertOrUpdateListItem(updatedEntity)
    }
    // This check follows the write, so an account switch throws with committed and outcome left
    // unset.
    if (normalizedUserId(currentUserIdProvider.currentUserId()) != requestOwnerUserId) {
        throw ConversationAccountScopeChangedException()
    }
    coroutineContext.ensureActive()
    committed.element = updatedEntity
    outcome.element = if (updatedEntity == sourceEntity) "unchanged" else "updated"
}
