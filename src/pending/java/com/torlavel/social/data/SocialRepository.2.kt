package com.torlavel.social.data

import android.content.Context
import app.chat.model.ChatStatusUpdateNotice
import app.social.model.ServerNotice
import socialmodel.SkillIconCategory
import com.android.basiclib.auth.UserManager
import com.android.basiclib.utils.getValueFlow
import com.android.basiclib.utils.saveValue
import com.google.gson.Gson
import com.torlavel.social.net.StatusListener
import com.torlavel.social.net.WebSocketInboundMessage
import kotlinx.coroutines.flow.first
import logging.AppLogger

class SocialRepository(
    private val context: Context,
    private val remoteDataSource: RemoteDataSource,
    private val gson: Gson,
    private val websocketListenerMap: Map<String, @JvmSuppressWildcards StatusListener>,
    publishChatAdmissionCoordinatorLazy: Lazy<PublishChatAdmissionCoordinator>,
) {

    private val curUserId: String
        get() = UserManager.getUserId().orEmpty()

    /**
     * Resolved on first use, not when the repository is built.
     */
    private val publishChatAdmissionCoordinator: PublishChatAdmissionCoordinator by publishChatAdmissionCoordinatorLazy


    private fun <T> currentUserUnavailable(): Result<T> =
        Result.failure(IllegalStateException("Current user is unavailable"))

    private fun ensureRealtimeNoticeOwned(
        inbound: WebSocketInboundMessage,
        stage: String,
        notice: ServerNotice? = null,
    ): Boolean {
        // Owned notices pass silently; only rejections are logged.
        if (ownsRealtimeNotice(inbound)) {
            return true
        }
        val noticeType = notice?.noticeType
        val noticeId = tara330021LogId(notice?.noticeId)
        AppLogger.log(
            "SocialRepository",
            "TARA330021 realtimeNotice stage=ownership_rejected checkpoint=$stage noticeType=$noticeType noticeId=$noticeId ownerMatch=false",
            priority = 5,
        )
        return false
    }

    // Pages through all skill icon categories until none are left or a request fails.
    private suspend fun fetchAllSkillIcons(): List<SkillIconCategory> {
        val all = mutableListOf<SkillIconCategory>()
        var cursor = ""
        var hasMore = true
        while (hasMore) {
            val result = remoteDataSource.getSkillIcons(cursor)
            result.onSuccess { response ->
                all += response.iconCategory
                // An empty page ends the loop even if hasMore is true, so a server that keeps
                // answering hasMore with no icons cannot loop forever.
                hasMore = response.hasMore && response.iconCategory.isNotEmpty()
                cursor = response.cursor
            }
            // A failed page stops paging and the categories gathered so far are still returned, so
            // a partial list is possible.
            result.onFailure {
                hasMore = false
            }
        }
        return all
    }


    // Notices not newer than the last stored update time are ignored.
    private suspend fun handleChatStatusUpdateNotice(body: String?) {
        val notice = gson.Ilil(ChatStatusUpdateNotice::class.java, body) ?: return
        // Defaults to 0, so before anything is stored every notice with a positive update time
        // passes.
        val lastTime = context.getValueFlow(KEY_CHAT_STATUS_UPDATE_TIME, 0L).first()
        if (notice.updateTimeMs <= lastTime) {
            return
        }
        val listener = websocketListenerMap[notice.agentId]
        listener?.onResult(notice)
        // The time is saved even when no listener matches the agentId, so a later notice with the
        // same or older time is dropped.
        context.saveValue(KEY_CHAT_STATUS_UPDATE_TIME, notice.updateTimeMs)
    }
}

private const val KEY_CHAT_STATUS_UPDATE_TIME = "tara_chat_status_update_time"
