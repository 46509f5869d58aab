package com.torlavel.social.data

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import com.android.basiclib.bean.BaseResponse
import com.android.basiclib.utils.getTaraDataStore
import com.torlavel.social.data.conversation.ActiveConversationVisibilityTracker
import com.torlavel.social.data.discover.DiscoverRecommendationCacheCommitResult
import com.torlavel.social.data.discover.DiscoverRecommendationCacheStore
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.dao.MomentDao
import com.torlavel.social.data.local.entities.UrgeUpdateRecordEntity
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.debug.SceneLabels
import app.social.model.Moment
import app.social.model.UserProfile
import com.torlavel.social.model.DeviceActivationData
import com.torlavel.social.model.RecommendUserResp
import com.torlavel.social.model.StatisticScene
import com.torlavel.social.model.StatisticType
import com.torlavel.social.net.SocketResult
import com.torlavel.social.net.WebSocketClient
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

object SocialRepository {
    private val chatWebSocketConnectionStatus = MutableStateFlow(false)
    val chatConnectionStatus: StateFlow<Boolean> = chatWebSocketConnectionStatus

    private val db = getAppDatabase()
    private val momentDao: MomentDao = db.momentDao()

    private val remoteDataSource: RemoteDataSource = RemoteDataSource()
    private val _websocketStatus = MutableStateFlow(false)

    suspend fun reportDeviceActivation(
        oaid: String?,
        eventTimeMs: Long?
    ): Result<DeviceActivationData> {
        return remoteDataSource.reportDeviceActivation(oaid, eventTimeMs)
    }

    suspend fun reportStatistic(
        scene: Int,
        type: Int,
        extraParams: MutableMap<String, String>?
    ): Result<Unit> {
        // A DemandFeed report is tagged by whether extraParams carries a non-blank "card_id", so a
        // missing map, a missing key and a blank value all count as "card_absent".
        val sceneLabel =
            if (scene == StatisticScene.DemandFeed.value) {
                val cardId = extraParams?.get("card_id")
                if (cardId.isNullOrBlank()) "card_absent" else "card_present"
            } else {
                null
            }
        if (sceneLabel != null) {
            AiTestTimelineRecorder.enabled(
                phase = "telemetry",
                kind = "statistic_card",
                detail = sceneLabel
            )
        }
        val statisticLabel =
            if (SceneLabels.scene(scene) == null) {
                null
            } else {
                // Only Exit and Enter events get a timeline label, and only for scenes that
                // SceneLabels can name; other types report to the server without any timeline
                // entry.
                when (type) {
                    // Exit events are only labelled for these scenes
                    StatisticType.Exit.value ->
                        when (scene) {
                            StatisticScene.TaraNetTab.value,
                            StatisticScene.DemandFeed.value,
                            StatisticScene.MomentFeed.value,
                            StatisticScene.ConversationSearch.value,
                            StatisticScene.SharePage.value ->
                                "scene_${SceneLabels.scene(scene)}_${SceneLabels.event(type)}"

                            else -> null
                        }

                    StatisticType.Enter.value ->
                        "scene_${SceneLabels.scene(scene)}_${SceneLabels.event(type)}"

                    else -> null
                }
            }
        if (statisticLabel != null) {
            AiTestTimelineRecorder.enabled(
                phase = "telemetry",
                kind = "statistic",
                detail = statisticLabel
            )
        }
        val result =
            remoteDataSource.reportStatistic(
                scene,
                type,
                extraParams,
            )
        // The result entry is written only when the statistic label was written, so every
        // "statistic_result" follows a matching "statistic" entry; the result is returned
        // unchanged either way.
        if (statisticLabel != null) {
            AiTestTimelineRecorder.enabled(
                phase = "telemetry",
                kind = "statistic_result",
                detail = if (result.isSuccess) "succeeded" else "failed"
            )
        }
        return result
    }

    fun <T> requestNetState(
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        request: suspend () -> BaseResponse<T>,
    ): Flow<SocketResult<T>> {
        return flow<SocketResult<T>> {
            // EmptyResult goes out first so collectors can show a pending state before the request
            // finishes.
            emit(SocketResult.EmptyResult)
            val base = request.invoke()
            emit(base.toNetStateResult())
        }.catch { throwable ->
            emit(SocketResult.ErrorResult(throwable))
        }.flowOn(dispatcher)
    }

    fun <T> requestUiState(
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        request: suspend () -> BaseResponse<T>,
    ): Flow<SocketResult<T>> {
        return requestNetState(dispatcher, request)
    }

    suspend fun saveLastUrgeUpdateTime(
        userId: String,
        timeMs: Long,
    ): Boolean {
        // The id is trimmed before use, so " abc " and "abc" share one record; an empty or
        // whitespace-only id returns false with no write.
        val normalizedUserId = userId.trim()
        if (normalizedUserId.isBlank()) return false
        return withCurrentUserWrite {
            db.commonDao().insertUrgeUpdateTime(
                UrgeUpdateRecordEntity(
                    normalizedUserId,
                    timeMs
                )
            )
        }
    }

    suspend fun saveMomentsToLocal(contextId: String?, moments: List<Moment>) {
        // Every moment is stored under the same contextId, which may be null.
        momentDao.insertMoments(moments.map { it.toEntity(contextId) })
    }

    suspend fun saveRecommendedUserData(
        response: RecommendUserResp,
        requestOwnerUserId: String,
    ): DiscoverRecommendationCacheCommitResult {
        // The commit result is passed back to the caller as is; requestOwnerUserId names the user
        // who made the request.
        return discoverRecommendationCacheStore.commitNetworkSnapshot(requestOwnerUserId, response)
    }

    fun retryWebSocketConnect() {
        webSocketClient.retryFromUser()
    }

    fun sendMessage(message: String): Boolean {
        return webSocketClient.sendMessage(message)
    }

    data class DebugDataResult(
        val successCount: Int,
        val skippedCount: Int,
        val message: String
    )


    suspend fun sendSmsCode(phoneNumber: String?): Result<Unit> {
        return remoteDataSource.sendSmsCode(phoneNumber)
    }

    /**
     * owner is passed through to the tracker along with the session and agent ids.
     */
    fun setActiveConversation(owner: Any, sessionId: String?, agentId: String?, isMainTara: Boolean) {
        activeConversationVisibilityTracker.update(
            owner = owner,
            sessionId = sessionId,
            agentId = agentId,
            isMainTara = isMainTara,
        )
    }

    private const val referralLimit = "referral_limit"
    suspend fun setReferralLimit(limit: Int) {
        // With no current user profile or userID, nothing is written. The key is "referral_limit"
        // with the user id appended, so each user keeps a separate limit.
        currentUserProfile.value?.userID?.let { userId ->
            context.getTaraDataStore().edit {
                it[intPreferencesKey("${referralLimit}${userId}")] = limit
            }
        }
    }

}
