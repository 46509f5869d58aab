package com.torlavel.social.data

import com.android.basiclib.auth.UserManager
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.manager.AppEventBus
import com.torlavel.social.manager.AppRoute
import com.torlavel.social.model.GetSkillCardResp
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.model.ParseUserProfileResponse
import com.torlavel.social.model.ParseUserSkillResp
import com.torlavel.social.model.TaraObservationOp
import com.torlavel.social.model.conversation.RelationStage
import app.social.model.MomentFeedUiState
import app.social.model.RouteChange
import app.social.model.TaraObservation
import logging.AppLogger
import appservice.AppServiceHolder
import androidx.room.withTransaction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.u300780o

class SocialRepository(
    private val db: AppDatabase,
    private val externalScope: CoroutineScope,
    private val appEventBus: AppEventBus,
    private val momentFeedRepository: MomentFeedRepository,
    private val taraObservationProjectionStore: TaraObservationProjectionStore,
    private val remoteDataSource: RemoteDataSource,
) {
    private val currentUserSkillCardRefreshMutex = Mutex()
    /** 关系阶段（CommonDao）。 */
    fun observeRelationshipStage(userId: String): Flow<RelationStage?> {
        // The raw code read from the DAO is converted through RelationStage.fromCode on every
        // emission.
        return db.commonDao().observeRelationshipStage(userId).map { raw ->
            RelationStage.fromCode(raw)
        }
    }
    fun observeAddedAddressBook(userId: String): Flow<Boolean> {
        return db.commonDao().observeAddedAddressBook(userId)
    }

    fun observeBlackType(userId: String): Flow<Int?> {
        return db.commonDao().observeBlackType(userId)
    }



    fun observeTaraObservations(): u300780o<List<TaraObservation>> {
        return taraObservationProjectionStore.observe()
    }

    private var lastRoute: String? = null
    private val _routeEvent = MutableSharedFlow<RouteChange>()

    suspend fun onRouteChange(newRoute: String) {
        // A repeated route emits nothing, so collectors see only real transitions. The first event
        // has from = null.
        if (lastRoute == newRoute) return
        val event = RouteChange(
            from = lastRoute,
            to = newRoute,
        )
        // lastRoute is updated only after emit returns, so a cancelled emit leaves the previous
        // route in place. emit suspends until subscribers receive the event.
        _routeEvent.emit(event)
        lastRoute = newRoute
    }

    fun observeMomentFeedUiState(filter: MomentFeedFilter): Flow<MomentFeedUiState> {
        return momentFeedRepository.observeUiState(filter)
    }

    /**
     * 确认或忽略 TARA 的观察结果。
     */
    suspend fun operateTaraObservation(
        observationId: String,
        operation: TaraObservationOp,
    ): Result<Unit> {
        val remoteResult = remoteDataSource.operateTaraObservation(
            observationId,
            operation,
        )
        // A remote failure is returned as is, and the local projection is left untouched.
        if (remoteResult.isFailure) {
            return remoteResult
        }

        val removeResult = when (operation) {
            TaraObservationOp.Ignore -> {
                taraObservationProjectionStore.remove(observationId)
            }
            TaraObservationOp.Confirm -> {
                // map { } turns the markAccepted result into Result<Unit> so that both branches
                // share one type.
                taraObservationProjectionStore.markAccepted(observationId).map { }
            }
        }
        // A local write failure is logged and still returned, so the caller sees a failure even
        // though the remote operation succeeded.
        removeResult.exceptionOrNull()?.let { error ->
            AppLogger.log(
                tag = "SocialRepository",
                message = "commit tara observation operation failed, observationId: $observationId",
                error = error,
            )
        }
        return removeResult
    }

    suspend fun parseUserProfile(
        ids: List<String>,
    ): Result<ParseUserProfileResponse> {
        return remoteDataSource.parseUserProfile(ids)
    }

    /**
     * 解析用户技能；成功后写入当前用户，当前用户不可用时返回失败。
     */
    suspend fun parseUserSkill(
        source: Int,
        async: Boolean,
        fileIds: List<String>,
        text: String,
        fromNoviceGuide: Boolean,
    ): Result<ParseUserSkillResp> {
        return remoteDataSource.parseUserSkill(
            source,
            async,
            fileIds,
            text,
            fromNoviceGuide,
        ).onSuccess { response ->
            val accepted = withCurrentUserWrite { targetUserId ->
                db.withTransaction {
                    db.commonDao().updatePersonaJson(
                        userId = targetUserId,
                        personaJson = response.persona,
                    )
                    db.localProxyDao().updateResponseDataByUserId(
                        userId = targetUserId,
                        responseData = response,
                    )
                }
                true
            }
            // The return inside onSuccess leaves parseUserSkill itself. A successful remote parse
            // becomes a failure when no current user can receive the write.
            if (!accepted) {
                return currentUserUnavailable()
            }
        }
    }

    suspend fun postEvent(event: AppRoute) {
        appEventBus.post(event)
    }

    fun refreshAppConfig(
        onResult: (GetAppFrameworkConfigResp?) -> Unit,
    ) {
        AppLogger.log(TAG, "refreshAppConfig", level = 4)
        externalScope.launch {
            // Without an appService the launch ends quietly and onResult is never called.
            val appService = AppServiceHolder.appService ?: return@launch
            appService.fetchAppFrameworkConfig { config ->
                onResult(config)
            }
        }
    }

    /**
     * 拉取当前用户技能卡，刷新过程由互斥锁串行化。
     */
    suspend fun refreshCurrentUserSkillCard(): Result<GetSkillCardResp> {
        // The mutex serializes refreshes so that two concurrent callers never fetch and write the
        // current user's skill card at the same time; the second caller waits until the first
        // finishes.
        return currentUserSkillCardRefreshMutex.withLock {
            // The user ID from UserManager is tried first, then getCurUserId(). Each is trimmed
            // and blank values are treated as absent. If both are blank, the call returns the
            // unavailable failure without a network request.
            val userId = UserManager.getUserId()?.trim()?.takeIf { it.isNotEmpty() }
                ?: getCurUserId().trim().takeIf { it.isNotEmpty() }
                ?: return@withLock currentUserUnavailable()
            getSkillCard(userId)
        }
    }

}

private const val TAG = "SocialRepository"
