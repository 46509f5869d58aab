/*
 * Writes one info-level log line that sums up a freshly emitted batch of recent messages for a
 * session. The line gives the requested limit, how many messages arrived, how many are blocked and
 * how many carry realtime delivery evidence. It also gives the id, sequence, status and creation
 * time of the newest message, with ids shortened through shortLogId.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.ConversationMessage
import com.torlavel.social.model.conversation.ConversationMessageStatus
import logging.AppLogger
import android.util.Log

internal fun logRecentMessages(
    sessionId: String,
    limit: Int,
    messages: List<ConversationMessage>
) {
    // The first message of the emitted list is the newest one
    val newest = messages.firstOrNull()
    // Each count walks the whole list, so one log call makes two full passes over messages.
    val blockedCount = messages.count { it.status == ConversationMessageStatus.Blocked }
    val realtimeEvidenceCount = messages.count { it.hasRealtimeDeliveryEvidence }
    AppLogger.log(
        "ConversationRepository",
        buildString {
            append("TARA330021 roomFlow stage=emitted sessionId=")
            append(sessionId.shortLogId())
            append(" limit=")
            append(limit)
            append(" count=")
            append(messages.size)
            append(" blockedCount=")
            append(blockedCount)
            append(" realtimeEvidenceCount=")
            append(realtimeEvidenceCount)
            append(" newestMsgId=")
            append(newest?.msgId.shortLogId())
            // With an empty list newest is null, so the sequence, status and time fields are
            // written as the text null.
            append(" newestSeq=")
            append(newest?.seq)
            append(" newestStatus=")
            append(newest?.status)
            append(" newestCreateTimeMs=")
            append(newest?.createTimeMs)
        },
        null,
        Log.INFO
    )
}
