package com.torlavel.social.data

import android.content.Context
import com.android.basiclib.auth.model.LoginRespData
import com.android.basiclib.bean.BaseResponse
import com.android.basiclib.listener.LogSanitizer
import com.torlavel.social.debug.AiTestMyProfileFixtureStore
import com.torlavel.social.manager.ChatManager
import com.torlavel.social.model.UserProfileResp
import com.torlavel.social.model.feedback.SubmitReportResp
import com.torlavel.social.net.SocketResult
import com.torlavel.social.utils.saveCurrentUserId
import com.torlavel.social.viewmodel.profile.FeedbackType
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger

class SocialRepository(
    private val safe: SafeClient,
    private val remoteDataSource: RemoteDataSource,
    private val context: Context,
    private val taraObservationUnreadState: TaraObservationUnreadState,
    private val currentUserGeneration: AtomicLong,
    private val userScopedCacheCoordinator: UserScopedCacheCoordinator,
    private val socketCoreRef: AtomicReference<SocketCore?>,
    private val systemNoticeDeliveryGate: SystemNoticeDeliveryGate,
    private val cacheWriteGate: SocialCacheWriteGate,
) {

    suspend fun smsCodeLogin(phoneNumber: String, smsCode: String): Result<LoginRespData> {
        return remoteDataSource.smsCodeLogin(phoneNumber, smsCode)
    }

    suspend fun stopTaraNet(agentId: String): Result<Unit> {
        AppLogger.log(TAG, "stopTaraNet agentId: $agentId")
        return remoteDataSource.stopTaraNet(agentId)
    }

    suspend fun submitFeedback(
        type: FeedbackType,
        content: String,
        contact: String,
        imageFileIds: List<String>,
    ): Result<Unit> {
        return remoteDataSource.submitFeedback(type, content, contact, imageFileIds)
    }

    suspend fun submitReportDesc(
        reportScene: Int,
        reportType: Int,
        reportDesc: String,
        imageFileIds: List<String>,
        entryId: String,
    ): Result<SubmitReportResp> {
        return remoteDataSource.submitReportDesc(reportScene, reportType, reportDesc, imageFileIds, entryId)
    }

    suspend fun syncCurrentUserProfile(): Result<UserProfileResp> {
        val requestUserId = getUserId()
        val result = remoteDataSource.getUserInfo()
        if (result.isSuccess) {
            val data = result.getOrThrow()
            // With the fixture active the server profile is returned but nothing local is written,
            // leaving the fixture in place.
            if (AiTestMyProfileFixtureStore.hasMyProfileFixture(context)) {
                AppLogger.log(TAG, "syncCurrentUserProfile skipped local profile write: AI my profile fixture is active")
                return result
            }
            val userId = data.userProfile.userID
            // A response for a different user than the one at request time is dropped, so a login
            // switch mid-request cannot overwrite the new user's profile.
            if (userId != requestUserId) {
                return currentUserUnavailable()
            }

            // The profile is only written while the requesting user is still the current one.
            val accepted = withExpectedCurrentUserWrite(requestUserId) { saveUserProfileSnapshot(data) }
            if (!accepted) {
                return currentUserUnavailable()
            }

            // The current user id is saved last, after the profile write was accepted.
            saveCurrentUserId(context, userId)
        }
        return result
    }

    suspend fun syncTaraObservationUnreadCount(): Result<Unit> {
        return remoteDataSource.getTaraObservations("")
            .map { response ->
                taraObservationUnreadState.replaceFromRefresh(response.unreadCount)
            }
    }

    suspend fun syncUnreadSysNotice(expectedUserId: String, limit: Int): Unit = withContext(Dispatchers.IO) {
        // Tags every log line of this run so interleaved pulls can be told apart; it is the
        // nanosecond clock in hex, not a unique id across processes.
        val runId = System.nanoTime().toString(16)
        // Pull, commit and receipt ack run under the delivery gate, one run at a time.
        systemNoticeDeliveryGate.runExclusive {
            var pendingReceipts = emptyList<PendingSystemNoticeAckEntry>()
            val result = safe.call("unread_sys_notice") {
                val onlineAtSend = ChatManager.isConnected() &&
                    ChatManager.getBoundUserId() == expectedUserId
                // Receipts are uploaded only when the socket is connected and bound to the same
                // user the pull is for, so acks never go out under another account.
                if (onlineAtSend) {
                    pendingReceipts = systemNoticeDeliveryGate.uploadPendingReceiptsBound(
                        userId = expectedUserId,
                        runId = runId,
                    )
                    // A null payload aborts the whole pull before fetching, so notices are not
                    // committed without the receipts they would be acked with.
                    if (pendingReceipts == null) {
                        return@call Result.failure(IllegalStateException("system notice receipt payload is unavailable"))
                    }
                }
                remoteDataSource.getUnreadSysNotice(limit = limit)
            }.onSuccess { resp ->
                val entries = resp.entries.orEmpty()
                AppLogger.log(TAG, "[SysNoticePull][$runId] raw_fetched count=${entries.size}")
                AppLogger.log(TAG, "[SysNoticePull][$runId] raw_fetch_success")
                syncSocialUserGeneration {
                    val currentGeneration = currentUserGeneration.get()
                    // A fresh object per pull; the gate compares it by identity, so a fence
                    // captured by another run cannot match this commit.
                    val pullToken = AtomicReference(Any())
                    // The fence is captured before the commit, pairing generation, user and token,
                    // so a user switch in between makes the commit rejected.
                    systemNoticeDeliveryGate.capturePullFence(
                        generation = currentGeneration,
                        userId = expectedUserId,
                        pullToken = pullToken,
                    )
                    AppLogger.log(TAG, "[SysNoticePull][$runId] commit_enqueued")
                    val committed = systemNoticeDeliveryGate.commitPullResultSuspending(
                        fence = SystemNoticePullFence(
                            generation = currentGeneration,
                            userId = expectedUserId,
                            pullToken = pullToken,
                        ),
                        entries = entries,
                        pendingReceipts = pendingReceipts,
                        runId = runId,
                    )
                    AppLogger.log(TAG, "[SysNoticePull][$runId] commit_result committed=$committed")
                    // A rejected commit skips ordering, logging and acking; pending receipts stay
                    // unacked for a later run.
                    if (!committed) {
                        AppLogger.log(TAG, "[SysNoticePull][$runId] commit_rejected")
                        return@syncSocialUserGeneration
                    }
                    AppLogger.log(TAG, "[SysNoticePull][$runId] commit_success")
                    // Duplicate msgIds keep the last entry, since associateBy overwrites earlier
                    // keys.
                    val rawEntryByMsgId = entries.associateBy { it.msgId }
                    // Entries that fail to convert are dropped here and never delivered, but they
                    // were already committed above.
                    val modelsWithRanks = entries.mapNotNull { entry ->
                        entry.toSystemNoticeMessage()?.let { it to entry.msgId }
                    }
                    val orderedModels = systemNoticeDeliveryGate.orderPullResultForDelivery(modelsWithRanks)
                    val orderedRaw = orderedModels.map { model ->
                        requireNotNull(rawEntryByMsgId[model.msgId]) { "system notice order mapping is inconsistent" }
                    }
                    orderedRaw.forEachIndexed { index, entry ->
                        AppLogger.log(
                            TAG,
                            "[SysNoticePull][$runId] delivery_order idx=$index " +
                                "msgId=${entry.msgId} createTs=${entry.srvTsMs ?: entry.srvTsMsLegacy ?: 0L} " +
                                "seqId=${entry.seqId} contentHash=${entry.contentHash}",
                        )
                    }
                    // The generation is read again rather than reusing currentGeneration, so an
                    // ack after a user switch is refused by the gate.
                    systemNoticeDeliveryGate.ackPendingReceipts(
                        currentGeneration = currentUserGeneration.get(),
                        expectedUserId = expectedUserId,
                        commitToken = pullToken,
                        snapshot = pendingReceipts,
                        runId = runId,
                    )
                }
            }.onFailure {
                AppLogger.log(TAG, "[SysNoticePull][$runId] raw_fetch_failed type=${it.javaClass.simpleName}")
            }
        }
    }

    fun <T : Any> BaseResponse<T>.toNetStateResult(validCheck: ((T) -> Boolean)?): SocketResult<T> {
        // Runs before the code check, so a login-expired code is handled even though an
        // ErrorResult is also returned.
        LogSanitizer.handleLoginExpired(code, "social_net_state")
        // Code 0 with null data still succeeds with a null payload; validCheck runs only on
        // non-null data and only an explicit false fails it.
        return if (code == 0) {
            data?.let {
                if (validCheck?.invoke(it) == false) {
                    SocketResult.ErrorResult(-1, "Service data validation failed")
                } else {
                    SocketResult.SuccessResult(it)
                }
            } ?: SocketResult.SuccessResult<T>(null)
        } else {
            SocketResult.ErrorResult(code, msg)
        }
    }

    suspend fun unregister() = remoteDataSource.unregister()

    companion object {
        private const val TAG = "SocialRepository"
    }
}
