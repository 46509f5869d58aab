package com.torlavel.social.data

import android.util.Log
import appservice.AppServiceHolder
import com.aliyun.emas.apm.remote.log.ApmRemoteLog
import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import com.torlavel.social.data.discover.DiscoverMomentLoadMoreOutcome
import com.torlavel.social.data.discover.DiscoverMomentPersistence
import com.torlavel.social.data.discover.DiscoverRecommendationCacheLoadResult
import com.torlavel.social.data.discover.DiscoverRecommendationCacheMutationResult
import com.torlavel.social.data.discover.DiscoverRecommendationCacheStore
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.manager.PagingManager
import com.torlavel.social.manager.PagingScene
import com.torlavel.social.manager.PagingState
import com.torlavel.social.model.BlackType
import com.torlavel.social.model.ListMomentResp
import com.torlavel.social.model.conversation.RelationStage
import com.torlavel.social.model.conversation.RelationshipContainer
import com.torlavel.social.net.NoticeType
import com.torlavel.social.net.StatusListener
import com.torlavel.social.utils.NoticeState
import java.util.concurrent.CancellationException
import logging.AppLogger

class SocialRepository internal constructor(
    private val db: AppDatabase,
    private val discoverRecommendationCacheStore: DiscoverRecommendationCacheStore,
    private val remoteDataSource: RemoteDataSource,
    private val  momentPagingManager: PagingManager,
    private val websocketListenerMap: Map<String, StatusListener>,
    private val taraHelpDetailSessionTracker: TaraHelpDetailSessionTracker,
    private val _appConfigFlow: kotlinx.coroutines.flow.MutableStateFlow<GetAppFrameworkConfigResp?>,
    private val appConfigFlow: kotlinx.coroutines.flow.StateFlow<GetAppFrameworkConfigResp?>,

    ) {
    private companion object {
        private const val TAG = "SocialRepository"
    }

    suspend fun loadMoreDiscoverMoments(contextId: String): DiscoverMomentLoadMoreOutcome<ListMomentResp> {
        val pagingKey = contextId
        val pagingScene = PagingScene.DISCOVERY.value
        val pagingState = momentPagingManager.getPagingState(pagingKey, pagingScene).value

        // A load-more is dropped while the first page or another page is still loading, or once
        // the server said there is nothing more, so two requests never race on the same cursor.
        if (pagingState.isFirstLoading || pagingState.isLoadingMore || !pagingState.hasMore) {
            return DiscoverMomentLoadMoreOutcome.Skipped
        }

        // Marks the key as loading before the request so a second call made meanwhile hits the
        // skip check above.
        momentPagingManager.startLoading(
            userId = pagingKey,
            scene = pagingScene,
            isFirstLoad = false,
        )
        val currentUserId = getCurUserId()
        // The signed-in user's own feed is requested with a null target; any other contextId is
        // fetched as that user's moments.
        val requestResult = if (contextId == currentUserId) {
            getUserMoments(cursor = pagingState.cursor, targetUserId = null, isRefresh = false)
        } else {
            getUserMoments(cursor = pagingState.cursor, targetUserId = contextId, isRefresh = false)
        }
        val networkFailure = requestResult.exceptionOrNull()
        if (networkFailure != null) {
            momentPagingManager.updateErrorState(
                userId = pagingKey,
                scene = pagingScene,
                isFirstLoad = false,
            )
            // The error state is recorded first so the loading flag is cleared even when the
            // coroutine is cancelled; cancellation is then rethrown rather than reported as a
            // network failure.
            if (networkFailure is CancellationException) {
                throw networkFailure
            }
            return DiscoverMomentLoadMoreOutcome.NetworkFailure(failure = networkFailure)
        }

        val response = requestResult.getOrThrow()
        val persistence = try {
            // The paging cursor is written only if the signed-in user is still currentUserId; if
            // the account changed during the request, the page belongs to a different owner and is
            // dropped.
            val persisted = withExpectedCurrentUserWrite(expectedOwnerUserId = currentUserId) { _ ->
                val updatedPagingState = PagingState(
                    cursor = response.cursor,
                    hasMore = response.hasMore,
                    isFirstLoading = false,
                    isLoadingMore = false,
                    hasError = false,
                )
                momentPagingManager.updateLocalState(userId = pagingKey, scene = pagingScene, state = updatedPagingState)
            }
            if (!persisted) {
                momentPagingManager.updateErrorState(
                    userId = pagingKey,
                    scene = pagingScene,
                    isFirstLoad = false,
                )
                // Returns before updateSuccessState, so the key stays in the error state and the
                // response is not handed to the caller.
                return DiscoverMomentLoadMoreOutcome.OwnerUnavailable
            }
            DiscoverMomentPersistence.Persisted
        } catch (throwable: CancellationException) {
            momentPagingManager.updateErrorState(
                userId = pagingKey,
                scene = pagingScene,
                isFirstLoad = false,
            )
            throw throwable
        } catch (throwable: Throwable) {
            AppLogger.log(
                TAG,
                "discover moment persistence targetSuffix=${pagingKey.takeLast(6)} " +
                    "result=persist_failed errorCategory=${throwable.javaClass.simpleName}",
                level = Log.WARN,
            )
            DiscoverMomentPersistence.PersistFailed
        }

        // Reached for both Persisted and PersistFailed, so the next cursor and hasMore from the
        // response always advance the paging state here.
        momentPagingManager.updateSuccessState(
            userId = pagingKey,
            scene = pagingScene,
            hasMore = response.hasMore,
            nextCursor = response.cursor,
            isFirstLoad = false,
        )
        return DiscoverMomentLoadMoreOutcome.NetworkSuccess(
            response = response,
            persistence = persistence,
        )
    }

    suspend fun loadCachedRecommendedUserData(ownerUserId: String): DiscoverRecommendationCacheLoadResult {
        return discoverRecommendationCacheStore.loadSnapshot(ownerUserId)
    }

    suspend fun markCachedRecommendedUserAutoConnectUnavailable(
        ownerUserId: String,
        targetUserId: String,
    ): DiscoverRecommendationCacheMutationResult {
        return discoverRecommendationCacheStore.markAutoConnectUnavailable(
            ownerUserId = ownerUserId,
            targetUserId = targetUserId,
        )
    }

    suspend fun logout(authToken: String, userId: String): Result<Unit> =
        remoteDataSource.logout(authToken, userId)

    fun isInWebSocketListener(agentId: String): Boolean {
        return websocketListenerMap.containsKey(agentId)
    }

    suspend fun handleUnblockEvent(userId: String) {
        // Unblocking writes BlackType.None rather than deleting the row.
        db.commonDao().upsertBlackType(
            agentId = userId,
            blacklistReason = BlackType.None.value,
        )
    }

    /** Refreshes the demand feeds for the owner of the current help-detail session. */
    suspend fun handleDemandRefreshNotice() {
        // getOrThrow turns a failed fetch into an exception for the caller of the notice handler.
        fetchDemandFeeds(taraHelpDetailSessionTracker.currentOwnerUserId()).getOrThrow()
    }

    suspend fun handleSystemNotice(notice: NoticeState.SystemNotice) {
        // Notice types not listed here are ignored.
        when (notice.notice.noticeType) {
            NoticeType.ParseSkillTaskUpdate.value -> {
                handleParseSkillTaskNotice(notice.notice.body)
            }

            NoticeType.UploadDebugLog.value -> {
                ApmRemoteLog.positiveUploadLog("websocket")
            }
            NoticeType.ChatStatusUpdate.value -> {
                handleChatStatusUpdateNotice(notice.notice.body)
            }

            NoticeType.ForceLogout.value -> {
                handleForceLogoutNotice()
            }
            NoticeType.OsDetail.value -> {
                handleOsDetailNotice(notice.notice.body)
            }
            NoticeType.DemandFeedUpdate.value -> {
                handleDemandRefreshNotice()
            }
            NoticeType.TaraObservationUpdate.value -> {
                handleTaraObservationUpdateNotice(notice.notice.body, notice.notice.noticeId)
            }

            NoticeType.MomentFeedUpdate.value -> {
                handleMomentFeedUpdate(notice.notice.body)
            }

            NoticeType.ConversationUpdate.value,
            NoticeType.ConversationMessageSendResult.value -> {
                handleConversationNotice(notice.notice)
            }
        }
    }

    fun markCommunityAvailableAfterInviteVerification(admissionConfig: GetAppFrameworkConfigResp?): GetAppFrameworkConfigResp? {
        // Config source order: the passed value, then the in-memory flow, then the app service
        // cache; null only when all three are missing.
        val currentConfig = admissionConfig
            ?: _appConfigFlow.value
            ?: AppServiceHolder.appService?.getCachedAppFrameworkConfig()
        if (currentConfig == null) {
            AppLogger.log(
                TAG,
                "markCommunityAvailableAfterInviteVerification skip reason=missingAppConfig",
                level = Log.WARN,
            )
            return null
        }
        // An already-available config is republished unchanged, so repeated calls are harmless.
        val updatedConfig = if (currentConfig.communityAvailable) {
            currentConfig
        } else {
            promoteVerifiedReferralConfig(currentConfig)
        }
        updateAppConfig(updatedConfig)
        AppLogger.log(
            TAG,
            "markCommunityAvailableAfterInviteVerification success",
            level = Log.INFO,
        )
        return updatedConfig
    }

    /** 是否允许进入 TaraNet。 */
    fun isTaraNetAvailable(): Boolean {
        return appConfigFlow.value?.taraNetAvailable ?: false
    }

    /** 是否允许展示推荐码入口。 */
    fun isReferralAvailable(): Boolean {
        return appConfigFlow.value?.isReferralAvailable ?: false
    }

    /** 根据关系类型更新地址簿及 relationStage 写本地 DB */
    suspend fun markAddedAddressBookLocally(
        userId: String,
        relationStage: RelationStage,
        expectedOwnerUserId: String? = null,
    ): Boolean {
        // The id is trimmed before the blank check and the write, so " u1 " and "u1" refer to the
        // same row.
        val normalizedUserId = userId.trim()
        if (normalizedUserId.isBlank()) return false

        // The current user id is passed in but not used by the write; the wrapper chooses which
        // owner check guards it.
        val write: suspend (String) -> Unit = { currentUserId ->
            db.commonDao().upsertAddressBookAndRelationStage(
                userId = normalizedUserId,
                addedAddressBook = true,
                relationStage = relationStage.value,
            )
        }

        // With an expected owner, the write runs only if that user is still signed in; otherwise
        // any signed-in user suffices. The Boolean reports whether the write ran.
        return expectedOwnerUserId
            ?.let { ownerUserId ->
                withExpectedCurrentUserWrite(expectedOwnerUserId = ownerUserId) { currentUserId ->
                    write(currentUserId)
                }
            }
            ?: withCurrentUserWrite { currentUserId -> write(currentUserId) }
    }

    suspend fun markRelationshipContainerLocally(
        userId: String?,
        relationshipContainer: RelationshipContainer?,
    ) {
        // A null or blank id, or a container without a relation stage, leaves the database
        // untouched.
        val normalizedUserId = userId?.trim()?.takeIf { it.isNotBlank() } ?: return
        val relationStage = relationshipContainer?.relationStage ?: return
        // When the server omits addedAddressBook, it is inferred as true only for HumanDirect.
        val addedAddressBook = relationshipContainer.addedAddressBook
            ?: (relationStage == RelationStage.HumanDirect)

        db.commonDao().upsertAddressBookAndRelationStage(
            userId = normalizedUserId,
            addedAddressBook = addedAddressBook,
            relationStage = relationStage.value,
        )
    }
}
