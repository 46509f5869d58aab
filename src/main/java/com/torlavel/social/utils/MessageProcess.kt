/*
 * Routes server notices from a WebSocketClient into the repository and the local database, then
 * acknowledges them back over the socket. Single notices and batches both pass through one shared
 * Mutex, so processing never interleaves. Each step checks coroutine cancellation and an ownership
 * callback, and a notice is acknowledged only after it has been handled while still owned. db and
 * repository must be assigned before any call. Handler failures are logged and reported as false,
 * while cancellation is rethrown.
 */
package com.torlavel.social.utils

import com.torlavel.social.net.NoticeType
import kotlin.coroutines.coroutineContext
import app.social.model.ServerNotice
import kotlinx.coroutines.ensureActive
import androidx.room.withTransaction
import app.social.model.SessionListUpdatePayload
import com.google.gson.Gson
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.entities.MomentEntity
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.net.WebSocketClient
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.CancellationException
import logging.AppLogger
import android.util.Log

/**
 * Handles all ConversationUpdate notices together in one call first, then the remaining notices in
 * their original order. The result tells whether the batch completed, lost ownership, or stopped
 * at a ForceLogout.
 */
internal suspend fun handleCollectedNoticeBatch(
    notices: List<ServerNotice>,
    isOwner: () -> Boolean,
    onConversationUpdates: suspend (List<ServerNotice>) -> Unit,
    onNotice: suspend (ServerNotice) -> Unit,
): CollectedNoticeBatchResult {
    // Everything after the first ForceLogout is dropped. For example, with [A, ForceLogout, B]
    // only A and ForceLogout are handled, and B is never seen.
    val forceLogoutIndex = notices.indexOfFirst { notice ->
        notice.noticeType == NoticeType.ForceLogout.value
    }
    val safeNotices = if (forceLogoutIndex >= 0) notices.take(forceLogoutIndex + 1) else notices
    val conversationUpdates = safeNotices.filter { notice ->
        notice.noticeType == NoticeType.ConversationUpdate.value
    }
    // Ownership is checked both before and after the conversation callback, so a change of owner
    // during that suspend call is reported instead of going on to the other notices.
    if (conversationUpdates.isNotEmpty()) {
        coroutineContext.ensureActive()
        if (!isOwner()) return CollectedNoticeBatchResult.OwnershipLost
        onConversationUpdates(conversationUpdates)
        if (!isOwner()) return CollectedNoticeBatchResult.OwnershipLost
    }
    safeNotices.forEach { notice ->
        coroutineContext.ensureActive()
        if (!isOwner()) return CollectedNoticeBatchResult.OwnershipLost
        when (notice.noticeType) {
            // Skipped here because these notices were already passed to onConversationUpdates
            // above.
            NoticeType.ConversationUpdate.value -> Unit
            NoticeType.ForceLogout.value -> {
                onNotice(notice)
                // Returns right after the ForceLogout is handled. The truncation above already
                // makes it the last notice.
                return CollectedNoticeBatchResult.ForceLogout
            }

            else -> onNotice(notice)
        }
    }
    return CollectedNoticeBatchResult.Completed
}

object MessageProcess {

    /**
     * Must be assigned before any processing. Reading either property unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var db: AppDatabase
    lateinit var repository: SocialRepository

    private val gson = Gson()
    /**
     * Shared by processMessage and processMessageBatch, so a single notice and a batch never run
     * at the same time.
     */
    private val mutex = Mutex()

    /**
     * Returns true only for Completed. A ForceLogout or lost ownership returns false, which makes
     * processMessageBatchWithAck skip every ack for the batch.
     */
    private suspend fun handleNotices(
        notices: List<ServerNotice>,
        expectedOwnerUserId: String?,
        isStillOwned: () -> Boolean
    ):
            Boolean {
        return handleCollectedNoticeBatch(
            notices = notices,
            isOwner = isStillOwned,
            onConversationUpdates = { batch ->
                repository.handleConversationNotices(batch, expectedOwnerUserId)
            },
        ) { notice ->
            if(notice.noticeType == NoticeType.SessionListUpdate.value) {
                updateSessionMoments(listOf(notice))
            } else{
                repository.handleSystemNotice(NoticeState.SystemNotice(notice))
            }
        } == CollectedNoticeBatchResult.Completed

    }

    /**
     * Returns true when there is nothing to acknowledge. Otherwise it returns whether the client
     * accepted the payload, as sendMessage reports it.
     */
    private fun sendNoticeAcks(
        notices: List<ServerNotice>,
        client: WebSocketClient
    ): Boolean {
        val noticeIds = notices
            .mapNotNull { it.noticeId }
            .filter { it.isNotEmpty() }
        // Null or empty ids are dropped, so a notice without an id counts as acknowledged without
        // anything being sent.
        if (noticeIds.isEmpty()) return true

        val ackPayload = gson.toJson(
            if (noticeIds.size == 1) {
                mapOf(
                    "notice_type" to NoticeType.Ack.value,
                    "notice_id" to noticeIds[0]
                )
            } else {
                // With several ids, body holds the id array as a JSON string nested inside the
                // outer JSON, for example "body":"[\"a\",\"b\"]".
                mapOf(
                    "notice_type" to NoticeType.Ack.value,
                    "body" to gson.toJson(noticeIds)
                )
            }
        )
        val sent = client.sendMessage(ackPayload)
        AppLogger.log(
            "MessageProcessor",
            "Send notice ACK count=${noticeIds.size} enqueued=$sent",
            level = Log.DEBUG
        )
        return sent
    }

    /**
     * Collects moments only from notices with a session_id whose payload has sessionType 6 and a
     * non-null moment, then inserts them all in one transaction. Exceptions from the cast or the
     * parse propagate to the caller's try block.
     */
    private suspend fun updateSessionMoments(notices: List<ServerNotice>) {
        val momentsToInsert = ArrayList<MomentEntity>()
        notices.forEach { notice ->
            val sessionId = notice.extras["session_id"] as String?//得到session id，现在只更新朋友圈的session id
            if (sessionId != null) {
                AppLogger.log("MessageProcessor", "receive session list update, sessionId: $sessionId", level = Log.INFO)
                val payload = gson.fromJson(notice.body, SessionListUpdatePayload::class.java)
                if (payload.sessionType == 6) {
                    val moment =
                        payload.interaction?.moment ?: return@forEach
                    momentsToInsert.add(moment.toEntity(moment.userId))              }
            }
        }
        if (momentsToInsert.isNotEmpty()) {
            db.withTransaction { db.momentDao().insertMoments(momentsToInsert) }
        }
    }
    /**
     * Handles one notice under the mutex and returns whether it was handled and, if needed,
     * acknowledged.
     */
    suspend fun processMessage(
        notice: ServerNotice,
        client: WebSocketClient,
        isStillOwned: () -> Boolean
    ): Boolean {
        return processMessageSerialized(
            notice = notice,
            isStillOwned = isStillOwned,
            handleNotice = { noticeToHandle ->
                if(noticeToHandle.noticeType == NoticeType.SessionListUpdate.value) {
                    updateSessionMoments(listOf(noticeToHandle))
                } else {
                    repository.handleSystemNotice(NoticeState.SystemNotice(noticeToHandle))
                }
            },
            acknowledge = { noticeToAck ->
                sendNoticeAcks(listOf(noticeToAck), client)
            }
        )
    }

    /**
     * Handles a batch under the mutex. It returns true only when the whole batch completed and
     * every required ack was accepted.
     */
    suspend fun processMessageBatch(
        notices: List<ServerNotice>,
        client: WebSocketClient,
        expectedOwnerUserId: String,
        isStillOwned: () -> Boolean): Boolean {
        return processMessageBatchSerialized(
            notices = notices,
            isStillOwned = isStillOwned,
            handleBatch = { batch ->
                handleNotices(batch, expectedOwnerUserId, isStillOwned)
            },
            acknowledge = { noticeToAck ->
                sendNoticeAcks(listOf(noticeToAck), client)
            }
        )
    }

    /**
     * The order matters: cancellation and ownership are checked before handling and again after
     * it. This way a notice is never acknowledged for an owner that changed while it was being
     * handled.
     */
    private suspend fun processMessageWithAck(
        notice: ServerNotice,
        isStillOwned: () -> Boolean,
        handleNotice: suspend (ServerNotice) -> Unit,
        acknowledge: (ServerNotice) -> Boolean
    ): Boolean {
        return try {
            currentCoroutineContext().ensureActive()
            if (!isStillOwned()) return false
            handleNotice(notice)
            currentCoroutineContext().ensureActive()
            if (!isStillOwned()) return false
            // Ack notices and notices without an id are never acknowledged, and in that case the
            // call returns true.
            val needACK = !notice.noticeId.isNullOrEmpty() && notice.noticeType != NoticeType.Ack.value
            if (needACK) {
                return acknowledge(notice)
            }
            true
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (throwable: Throwable) {
            AppLogger.log(
                "MessageProcessor",
                "Notice handling failed type=${notice.noticeType} errorType=${throwable::class.java.simpleName}",
                level = Log.ERROR
            )
            false
        }
    }

    private suspend fun processMessageBatchWithAck(
        notices: List<ServerNotice>,
        isStillOwned: () -> Boolean,
        handleBatch: suspend (List<ServerNotice>) -> Boolean,
        acknowledge: (ServerNotice) -> Boolean
    ): Boolean {
        return try {
            System.nanoTime().toString(16)
            currentCoroutineContext().ensureActive()
            if (!isStillOwned()) return false
            val committed = handleBatch(notices)
            // A batch that did not complete sends no acks at all.
            if (!committed) return false
            currentCoroutineContext().ensureActive()
            if (!isStillOwned()) return false
            var allAcked = true
            // A failed ack sets allAcked to false but does not stop the loop, so later notices are
            // still acknowledged. Lost ownership stops the loop, and notices already acknowledged
            // stay acknowledged.
            notices.forEach { notice ->
                currentCoroutineContext().ensureActive()
                if (!isStillOwned()) return false
                val needACK = !notice.noticeId.isNullOrEmpty() && notice.noticeType != NoticeType.Ack.value
                if (needACK && !acknowledge(notice)) {
                    allAcked = false
                }
            }
            allAcked
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (throwable: Throwable) {
            AppLogger.log(
                "MessageProcessor",
                "Notice batch handling failed count=${notices.size} errorType=${throwable::class.java.simpleName}",
                level = Log.ERROR
            )
            false
        }
    }

    /**
     * Holds the mutex for the whole handle-and-ack sequence, so acks from different calls cannot
     * interleave.
     */
    private suspend fun processMessageSerialized(
        notice: ServerNotice,
        isStillOwned: () -> Boolean,
        handleNotice: suspend (ServerNotice) -> Unit,
        acknowledge: (ServerNotice) -> Boolean
    ): Boolean = mutex.withLock {
        processMessageWithAck(
            notice = notice,
            isStillOwned = isStillOwned,
            handleNotice = handleNotice,
            acknowledge = acknowledge
        )
    }

    private suspend fun processMessageBatchSerialized(
        notices: List<ServerNotice>,
        isStillOwned: () -> Boolean,
        handleBatch: suspend (List<ServerNotice>) -> Boolean,
        acknowledge: (ServerNotice) -> Boolean
    ): Boolean = mutex.withLock {
        processMessageBatchWithAck(
            notices = notices,
            isStillOwned = isStillOwned,
            handleBatch = handleBatch,
            acknowledge = acknowledge
        )
    }
}
