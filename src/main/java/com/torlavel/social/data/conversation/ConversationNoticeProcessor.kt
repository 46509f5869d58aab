/*
 * Turns a server notice into a ConversationNoticeEvent. process picks a path from the notice type
 * and decodes the body with a Gson built by ConversationJson. processUpdate then maps the decoded
 * update's push type to one event subtype. Any exception thrown while decoding or mapping is
 * logged as a warning and becomes Ignore, so process itself never throws to its caller. Each stage
 * (start, complete, failed, ignored, update_decoded) is logged with ids masked by shortLogId.
 */
package com.torlavel.social.data.conversation

import com.google.gson.Gson
import com.torlavel.social.model.conversation.ConversationJson
import com.torlavel.social.model.conversation.ConversationMessageSendResult
import com.torlavel.social.model.conversation.ConversationPushType
import com.torlavel.social.model.conversation.ConversationUpdate
import com.torlavel.social.net.NoticeType
import logging.AppLogger
import app.social.model.ServerNotice

class ConversationNoticeProcessor(
    private val gson: Gson,
) {

    private companion object {
        const val TAG = "ConversationNoticeProcessor"
    }

    /**
     * Built once per processor from the injected Gson and shared by both decoded notice kinds, so
     * conversation-specific adapters apply to send results and updates alike.
     */
    private val conversationGson = ConversationJson.buildGson(gson)

    fun process(notice: ServerNotice): ConversationNoticeEvent {
        val noticeType = notice.noticeType
        AppLogger.log(
            TAG,
            "TARA330021 noticeProcess stage=start noticeType=$noticeType noticeId=${notice.noticeId.shortLogId()} hasBody=${notice.body.isNotBlank()}",
            level = android.util.Log.INFO,
        )
        // runCatching wraps both decoding and event building, so malformed JSON or an exception in
        // processUpdate ends in the onFailure log and getOrDefault's Ignore rather than
        // propagating.
        return runCatching {
            // Notice types other than the two conversation values skip decoding entirely and
            // return Ignore, still logged as complete.
            val event = when (notice.noticeType) {
                NoticeType.ConversationUpdate.value -> processUpdate(notice.body)
                NoticeType.ConversationMessageSendResult.value -> {
                    val result = conversationGson.fromJson(
                        notice.body,
                        ConversationMessageSendResult::class.java,
                    )
                    ConversationNoticeEvent.SendResult(result)
                }

                else -> ConversationNoticeEvent.Ignore
            }
            AppLogger.log(
                TAG,
                "TARA330021 noticeProcess stage=complete noticeType=${notice.noticeType} noticeId=${notice.noticeId.shortLogId()} result=${event.safeNoticeEventName()}",
                level = android.util.Log.INFO,
            )
            event
        }.onFailure { throwable ->
            AppLogger.log(
                TAG,
                "TARA330021 noticeProcess stage=failed noticeType=${notice.noticeType} noticeId=${notice.noticeId.shortLogId()} reason=${throwable.javaClass.simpleName}",
                throwable = throwable,
                level = android.util.Log.WARN,
            )
        }.getOrDefault(ConversationNoticeEvent.Ignore)
    }

    private fun processUpdate(body: String): ConversationNoticeEvent {
        val update = conversationGson.fromJson(
            body,
            ConversationUpdate::class.java,
        )
        // A missing list becomes empty, so every event built below carries a non-null list and the
        // log reports listItemCount=0.
        val listItems = update.listItems.orEmpty()
        val event = when (update.pushType) {
            ConversationPushType.MessageUpsert -> ConversationNoticeEvent.MessageUpsert(
                eventId = update.eventId,
                message = update.message,
                listItems = listItems,
                inbox = update.inbox,
                inboxState = update.inboxState,
                sessionId = update.sessionId,
                relationshipContainer = update.relationshipContainer,
            )

            ConversationPushType.InboxChanged -> {
                val inbox = update.inbox
                // An inbox change without an inbox cannot be applied, so it is dropped here.
                if (inbox == null) {
                    AppLogger.log(
                        TAG,
                        "TARA330021 noticeProcess stage=ignored reason=missingInbox eventId=${update.eventId.shortLogId()} pushType=${update.pushType}",
                        level = android.util.Log.WARN,
                    )
                    // This returns from processUpdate directly, so the update_decoded log below is
                    // not written for this case.
                    return ConversationNoticeEvent.Ignore
                }
                ConversationNoticeEvent.InboxChanged(
                    eventId = update.eventId,
                    eventTimeMs = update.eventTimeMs,
                    inbox = inbox,
                    inboxState = update.inboxState,
                    listItems = listItems,
                )
            }

            ConversationPushType.RelationshipChanged -> ConversationNoticeEvent.RelationshipChanged(
                eventId = update.eventId,
                sessionId = update.sessionId,
                targetUserId = update.targetUserId,
                relationshipContainer = update.relationshipContainer,
            )

            // An unrecognised push type still decoded successfully, so it reaches the
            // update_decoded log with result=Ignore.
            ConversationPushType.Unknown -> {
                AppLogger.log(
                    TAG,
                    "TARA330021 noticeProcess stage=ignored reason=unknownPushType eventId=${update.eventId.shortLogId()}",
                    level = android.util.Log.INFO,
                )
                ConversationNoticeEvent.Ignore
            }
        }
        // Logged for every push type except a missing-inbox InboxChanged, including presence flags
        // and a masked message summary.
        AppLogger.log(
            TAG,
            "TARA330021 noticeProcess stage=update_decoded eventId=${update.eventId.shortLogId()} pushType=${update.pushType} result=${event.safeNoticeEventName()} listItemCount=${listItems.size} hasMessage=${update.message != null} hasInboxState=${update.inboxState != null} hasRelationship=${update.relationshipContainer != null} ${update.message.toTara330021MessageSummary()}",
            level = android.util.Log.INFO,
        )
        return event
    }
}
