package com.torlavel.social.data

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import appservice.AppServiceHolder
import com.google.gson.u3007u3007
import com.torlavel.social.R
import com.torlavel.social.data.conversation.ActiveConversationVisibilityTracker
import com.torlavel.social.data.conversation.ConversationNoticeDispatcher
import com.torlavel.social.data.conversation.ConversationNoticeEvent
import com.torlavel.social.data.conversation.mainTaraInAppNotificationIdentity
import com.torlavel.social.data.conversation.mainTaraInAppPushMessageOrNull
import com.torlavel.social.data.conversation.toMainTaraInAppNotificationContent
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.entities.toConversationListItem
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.manager.AppRoute
import com.torlavel.social.model.ParseUserSkillTaskStatus
import com.torlavel.social.model.conversation.SessionKind
import kotlinx.coroutines.flow.u300780o
import logging.AppLogger
import model.AgentConfig
import app.social.model.OsModel
import app.social.model.ServerNotice
import app.social.model.SkillTaskNotice
import app.social.model.TaraObservation
import app.social.model.UserProfile

class SocialRepository(
    private val currentUserProfile: u300780o<UserProfile?>,
    private val currentAgentConfig: u300780o<AgentConfig?>,
    private val db: AppDatabase,
    private val gson: u3007u3007,
    private val conversationNoticeDispatcher: ConversationNoticeDispatcher,
    private val activeConversationVisibilityTracker: ActiveConversationVisibilityTracker,
    private val momentFeedRepository: MomentFeedRepository,
    private val taraObservationUnreadState: TaraObservationUnreadState,
    private val context: Context
) {

    private suspend fun handleConversationNotice(notice: ServerNotice) {
        AppLogger.log(
            "SocialRepository",
            "TARA330021 conversationDispatch stage=start noticeType=${notice.noticeType} noticeId=${tara330021LogId(notice.noticeId)}",
            priority = 4
        )
        // A dispatch failure is logged and rethrown, so no in-app notification is attempted for
        // that notice.
        val event = conversationNoticeDispatcher.dispatch(notice).getOrElse { error ->
            AppLogger.log(
                "SocialRepository",
                "TARA330021 conversationDispatch stage=failed noticeType=${notice.noticeType} noticeId=${tara330021LogId(notice.noticeId)} reason=${error.javaClass.simpleName}",
                error,
                6
            )
            throw error
        }
        AppLogger.log(
            "SocialRepository",
            "TARA330021 conversationDispatch stage=complete noticeType=${notice.noticeType} noticeId=${tara330021LogId(notice.noticeId)} event=${event.javaClass.simpleName}",
            priority = 4
        )
        notifyMainTaraInAppIfNeeded(event)
    }

    private suspend fun handleForceLogoutNotice() {
        AppLogger.log("SocialRepository", "receive force logout message", priority = 4)
        postEvent(AppRoute.ForceLogout)
    }

    private suspend fun handleMomentFeedUpdate(body: String) {
        momentFeedRepository.handleMomentFeedUpdate(body)
    }

    private suspend fun handleOsDetailNotice(body: String) {
        // Unparseable bodies are dropped silently, with no insert and no log.
        val detail = gson.Ilil(OsModel::class.java, body)
            ?: return
        db.osDao().insert(detail.toEntity())
        AppLogger.log(
            "SocialRepository",
            "handleOsInsertNotice: inserted osId=${detail.osId} osType=${detail.osType}"
        )
    }

    private suspend fun handleParseSkillTaskNotice(body: String) {
        val notice = gson.Ilil(SkillTaskNotice::class.java, body) ?: return
        AppLogger.log(
            "SocialRepository",
            "receive skill parse result : ${notice.status}",
            priority = 4
        )
        // Only a successful parse triggers a skill card fetch; getOrThrow makes a failed fetch
        // propagate to the caller.
        if (notice.status == ParseUserSkillTaskStatus.Success.value) {
            getSkillCard(getCurUserId()).getOrThrow()
        }
    }

    private suspend fun handleTaraObservationUpdateNotice(
        body: String,
        noticeId: String
    ) {
        AppLogger.log("SocialRepository", "receive tara observation update message", priority = 4)
        val observation = gson.Ilil(TaraObservation::class.java, body)
            ?: return
        // Invalid observations are dropped before the unread count changes; the notice id is
        // passed along as unoId.
        if (!observation.isValid()) return
        taraObservationUnreadState.incrementFromWebSocket(
            createTime = observation.createTime,
            unoId = noticeId
        )
    }

    /**
     * Always queried with isMainTara set to true by the notifier in this class.
     */
    private fun isViewingActiveConversation(
        sessionId: String?,
        agentId: String?,
        isMainTara: Boolean
    ): Boolean {
        return activeConversationVisibilityTracker.isViewingConversation(
            sessionId,
            agentId,
            isMainTara
        )
    }


    /**
     * Shows the main-agent in-app notification for a conversation event, unless the user is
     * already viewing that conversation. Returns quietly when no push message or no content can be
     * built.
     */
    private suspend fun notifyMainTaraInAppIfNeeded(event: ConversationNoticeEvent) {
        val agent = currentAgentConfig.value
        val sessionId = (event as? ConversationNoticeEvent.MessageUpsert)?.message?.sessionId
        val activeConversation = isViewingActiveConversation(
            sessionId = sessionId,
            agentId = agent?.agentId,
            isMainTara = true
        )
        // Session kind of the stored conversation, looked up only for a non-blank session id.
        val kind: SessionKind? = sessionId?.takeIf { it.isNotBlank() }?.let { id ->
            db.conversationDao().getListItemBySessionId(id)?.toConversationListItem()?.chatState?.sessionKind
        }
        // The active-conversation flag is passed as false here and applied only after a push
        // message exists, so the suppression log is written only for events that would otherwise
        // have notified.
        val pushMessage = mainTaraInAppPushMessageOrNull(
            event = event,
            mainTaraAgentId = agent?.agentId,
            hasActiveConversation = false,
            isProcessForeground = ProcessLifecycleOwner.get().lifecycle.currentState
                .isAtLeast(Lifecycle.State.STARTED),
            sessionKind = kind
        ) ?: return

        // Checked after building the push message and before reading user ids, recording the track
        // event or writing any other log.
        if (activeConversation) {
            AppLogger.log(
                "SocialRepository",
                "mainTaraInAppPush suppressed source=conversationUpdate reason=activeConversation",
                priority = 4
            )
            return
        }

        val loginUserId = currentUserProfile.value?.userID
        // A blank current user id falls back to the logged-in profile's id, which may be null when
        // no profile is loaded.
        val currentUserId = getCurUserId().ifBlank { loginUserId }
        val content = pushMessage.toMainTaraInAppNotificationContent(currentUserId)
            ?: return
        // Uses the logged-in profile id, not the fallback above; a null agent id or profile id is
        // interpolated as the text "null".
        val deepLink =
            "tara://message/tara?agentId=${agent?.agentId}&agentType=2&ownerUserId=$loginUserId"
        // Nothing is recorded when no app service is registered; the final log line is still
        // written.
        AppServiceHolder.appService?.recordTrackEvent(
            title = context.getString(R.string.common_my_agent_name),
            content = content,
            link = deepLink,
            param = mainTaraInAppNotificationIdentity(pushMessage)
        )
        AppLogger.log(
            "SocialRepository",
            "mainTaraInAppPush created source=conversationUpdate",
            priority = 4
        )
    }
}
