package com.torlavel.social.data

import app.social.model.AgentConfig
import app.social.model.DemandFeedCard
import app.social.model.UserDemand
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.dao.MomentDao
import com.torlavel.social.data.local.dao.UserDao
import com.torlavel.social.data.local.entities.toDemand
import com.torlavel.social.data.local.entities.toMoment
import com.torlavel.social.debug.AiTestClock
import com.torlavel.social.model.AgentConfigOptionsResp
import com.torlavel.social.model.GenerateUserDemandPromptRequest
import com.torlavel.social.model.chat.ForwardTaraNetAnswerResponse
import com.torlavel.social.model.chat.GenerateMsgIdResponse
import com.torlavel.social.model.chat.GetAgentTaskResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.Oo0
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.u300780o
import logging.AppLogger

/**
 * 统一数据仓库
 */
class SocialRepository(
    private val db: AppDatabase,
    private val localUserDao: UserDao,
    private val momentDao: MomentDao,
    private val remoteDataSource: RemoteDataSource,
    val appConfigFlow: u300780o<GetAppFrameworkConfigResp>
) {

    fun getActiveDemandFeedsFlow(): Flow<List<DemandFeedCard>> {
        // The cutoff is taken once, in seconds, when the flow is built; later emissions keep
        // filtering against this same moment, so feeds that expire afterwards are not dropped
        // until the flow is requested again.
        val now = AiTestClock.now() / 1000L
        return Oo0.ILL(db.demandFeedDao().getActiveFeedsFlow(now).map { feedDetails ->
            feedDetails.map { it.toDemandFeed() }
        })
    }

    // --- Agent ---
    fun getAgentConfigByUserIdFlow(userId: String, type: Int): Flow<AgentConfig?> =
        Oo0.ILL(localUserDao.getAgentConfigByUserIdFlow(userId, type).map { it?.toAgentConfig() })

    suspend fun getAgentTask(taskId: String): Result<GetAgentTaskResponse?> =
        remoteDataSource.getAgentTask(taskId)

    suspend fun finishGuide(
        type: Int,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        AppLogger.log("SocialRepository", "finishGuide: $type", level = 4)
        // The local novice-guide status is updated before the server call, so the UI sees the
        // guide as finished even if the request then fails; the local change is not rolled back on
        // failure.
        updateAppConfigNoviceGuideStatus(type)
        remoteDataSource.finishGuide(type).also {
            // Exactly one of onSuccess or onFailure runs, since a Result is either a success or
            // holds an exception.
            if (it.isSuccess) {
                onSuccess()
            }
            if (it.exceptionOrNull() != null) {
                onFailure()
            }
        }
    }

    /**
     * Unlike finishGuide, the local status changes only after the server confirms, so a failed
     * request leaves the guide unfinished locally.
     */
    suspend fun finishGuideAfterServerSuccess(
        type: Int,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        AppLogger.log("SocialRepository", "finishGuideAfterServerSuccess: $type", level = 4)
        remoteDataSource.finishGuide(type).also {
            if (it.isSuccess) {
                updateAppConfigNoviceGuideStatus(type)
                onSuccess()
            }
            if (it.exceptionOrNull() != null) {
                onFailure()
            }
        }
    }

    suspend fun getAgentConfigOptions(fromGuide: Boolean): Result<AgentConfigOptionsResp?> =
        remoteDataSource.getAgentConfigOptions(fromGuide)

    /**
     * Reads only the local database; returns null when no stored demand matches the snapshot id.
     */
    suspend fun findLocalDemandBySnapshotId(userDemandSnapshotId: String): UserDemand? =
        db.commonDao().findLocalDemandBySnapshotId(userDemandSnapshotId)?.toDemand()

    suspend fun findLocalMomentById(momentId: String): app.social.model.Moment? =
        momentDao.findMomentById(momentId)?.toMoment()

    suspend fun generateMsgIds(count: Int): Result<GenerateMsgIdResponse> =
        remoteDataSource.generateMsgIds(count)

    suspend fun forwardTaraNetAnswer(
        answerId: String,
        directChat: Boolean
    ): Result<ForwardTaraNetAnswerResponse> {
        AppLogger.log(
            "SocialRepository",
            "forwardTaraNetAnswer answerId: $answerId directChat: $directChat"
        )
        return remoteDataSource.forwardTaraNetAnswer(
            answerId = answerId,
            directChat = directChat
        )
    }

    /**
     * Each emitted string is one piece of the streamed server-sent-events response.
     */
    fun generateUserDemandPromptSseFlow(request: GenerateUserDemandPromptRequest): Flow<String> =
        remoteDataSource.generateUserDemandPromptSseFlow(request)

}
