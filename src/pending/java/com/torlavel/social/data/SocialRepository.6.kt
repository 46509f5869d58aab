package com.torlavel.social.data

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.withTransaction
import app.chat.model.Emoji
import app.chat.model.ReplyMsg
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.dao.MomentDao
import com.torlavel.social.data.local.entities.DemandFeedEntity
import com.torlavel.social.debug.TaraNetFixture
import com.torlavel.social.model.CreateMomentResp
import com.torlavel.social.model.RecommendDemandFeedRespData
import com.torlavel.social.model.chat.CreateAgentTaskResponse
import holder.AppServiceHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.AppLogger
import app.social.model.MomentState

@StabilityInferred(parameters = 0)
class SocialRepository(
    private val db: AppDatabase,
    private val momentDao: MomentDao,
    private val externalScope: CoroutineScope,
    private val context: Context,
    private val remoteDataSource: RemoteDataSource,
    private val taraHelpDetailSessionTracker: TaraHelpDetailSessionTracker
) {

    suspend fun createAgentTask(agentId: String?, chatUserId: String?, taskType: Int, msgId: String? = null, replyMsg: ReplyMsg? = null, fileId: String? = null, emoji: Emoji? = null, chatMsgType: Int? = 0, question: String? = null, contactInfoType: Int? = null, chatContent: String? = null, memoryStatus: Int = 0, role: String? = null): Result<CreateAgentTaskResponse> {
        AppLogger.log("SocialRepository", "createAgentTask msgId: " + msgId + ", agentId: " + agentId + ", chatUserId: " + chatUserId + ", taskType: " + taskType, null, 4)
        return remoteDataSource.createAgentTask(agentId, chatUserId, taskType, msgId, replyMsg, fileId, emoji, chatMsgType, question, contactInfoType, chatContent, memoryStatus, role)
    }

    suspend fun createMoment(state: MomentState?, text: String?, fileIds: List<String>?): Result<CreateMomentResp> {
        // Only the number of attachments is logged, never the file ids or the text. A null list
        // counts as 0.
        val attachmentCount = fileIds?.size ?: 0
        AppLogger.log("SocialRepository", "createMoment state=" + state + " attachmentCount=" + attachmentCount, null, 4)
        return remoteDataSource.createMoment(state, text, fileIds)
    }

    suspend fun deleteLocalMomentById(momentId: String?): Boolean {
        // The local delete goes through withCurrentUserWrite, and its Boolean result is returned
        // as is.
        return withCurrentUserWrite { momentDao.deleteMomentById(momentId) }
    }

    suspend fun deleteMoment(momentId: String?): Result<Unit> {
        AppLogger.log("SocialRepository", "deleteMoment: " + momentId, null, 4)
        return remoteDataSource.deleteMoment(momentId)
    }

    fun endTaraHelpDetailSession(owner: Any) {
        taraHelpDetailSessionTracker.stop(owner)
    }

    suspend fun enterTeenMode(password: String?): Result<Unit> {
        return remoteDataSource.enterTeenMode(password)
    }

    internal suspend fun evaluateH5PublishChatAdmission(targetId: String?): Boolean {
        val effect = getPublishChatAdmissionCoordinator().attempt(targetId)
        // This is true only for NavigateOnce aimed at the same targetId that was asked for. Any
        // other effect, or a NavigateOnce for a different target, gives false.
        return effect is PublishChatAdmissionEffect.NavigateOnce && effect.targetId == targetId
    }

    internal suspend fun evaluatePublishChatAdmission(targetId: String?): PublishChatAdmissionEffect {
        return getPublishChatAdmissionCoordinator().attempt(targetId)
    }

    fun executeInAppScope(action: suspend () -> Unit) {
        // The action runs in externalScope, not the caller's scope, so cancelling the caller does
        // not cancel it.
        externalScope.launch { action() }
    }

    suspend fun exitTeenMode(password: String?): Result<Unit> {
        return remoteDataSource.exitTeenMode(password)
    }

    fun fetchAppConfigForLoginAdmission(onResult: (GetAppFrameworkConfigResp?) -> Unit) {
        val appService = AppServiceHolder.getAppService()
        // With no app service the callback still fires once, with null, so the caller is never
        // left waiting.
        if (appService == null) {
            onResult.invoke(null)
            return
        }
        // This registers an observer rather than making a single read, so onResult may be called
        // again each time the config changes.
        appService.observeAppFrameworkConfig(object : AppFrameworkConfigCallBack {
            override fun onAppFrameworkConfigChanged(configResp: GetAppFrameworkConfigResp?) {
                onResult.invoke(configResp)
            }
        })
    }

    /**
     * 需求流
     * @param limit 推荐数量
     */
    suspend fun fetchDemandFeeds(keepUserId: String?, limit: Int?): Result<RecommendDemandFeedRespData> {
        AppLogger.log("SocialRepository", "refreshDemandFeed current show user id: " + keepUserId)
        TaraNetFixture.prepare(context)
        // TaraNetFixture.prepare runs before every remote feed call, so the fixture is set up
        // before the request goes out.
        val result = remoteDataSource.getDemandFeed(limit)
        if (result.isSuccess) {
            val response = result.getOrThrow()
            val cards = response.cards ?: emptyList()
            // Cards are stored only when the fetch succeeded, inside one Room transaction, and
            // keepUserId is passed along with them. A null card list is stored as an empty list,
            // not skipped.
            db.withTransaction(FetchDemandFeedsTransaction(cards, this, keepUserId))
        }
        // A failed fetch is logged here, and the same Result is still returned, so callers see the
        // failure.
        result.exceptionOrNull()?.let { throwable ->
            AppLogger.log("SocialRepository", "fetchDemandFeeds failed", throwable)
        }
        return result
    }

    suspend fun findDemandFeedByCardId(cardId: String?): DemandFeedEntity? {
        return db.demandFeedDao().getByCardId(cardId)
    }

}
