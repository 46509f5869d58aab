package com.torlavel.social.data

import com.torlavel.social.data.conversation.ConversationRelationshipProjectionStore
import com.torlavel.social.data.local.dao.EmojiDao
import com.torlavel.social.data.local.entities.EmojiEntity
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.manager.PagingManager
import com.torlavel.social.model.ListMomentResp
import com.torlavel.social.model.ListOsResponse
import com.torlavel.social.model.MomentFeedFilter
import app.social.model.MomentFeedFilterState
import kotlinx.coroutines.flow.u3007o0u3007o0
import logging.AppLogger
import kotlin.coroutines.cancellation.CancellationException

class SocialRepository(
    private val emojiDao: EmojiDao,
    private val momentFeedRepository: MomentFeedRepository,
    private val relationshipProjectionStore: ConversationRelationshipProjectionStore,
    val remoteDataSource: RemoteDataSource,
    private val momentPagingManager: PagingManager,
    private val emojis: u3007o0u3007o0<List<EmojiEntity>>,
) {
    suspend fun refreshEmojis() {
        try {
            val response = remoteDataSource.getEmojiConfig().getOrThrow()
            // An empty emoji list keeps the stored emojis rather than wiping them.
            if (response.emojis.isNotEmpty()) {
                emojiDao.clearAndInsertEmojis(response.emojis.map { it.toEntity() })
            }
        } catch (e: Exception) {
            AppLogger.d("SocialRepository", "Failed to refresh emojis: ${e.message}")
        }
    }

    suspend fun refreshMomentFeedState(
        filters: List<MomentFeedFilter>,
    ): Result<List<MomentFeedFilterState>> {
        return momentFeedRepository.refreshState(filters)
    }

    suspend fun refreshMomentsForContext(
        contextId: String,
        scene: String,
        isInitialLoad: Boolean,
        onResponse: ((ListMomentResp) -> Unit)?,
    ): Result<ListMomentResp>? {
        val trace = ProfileLoadTrace("moments", contextId)
        val startScopedUserId = getCurUserId()
        AppLogger.d(
            "SocialRepository",
            "refresh moments for user: $contextId, scene: $scene, initial: $isInitialLoad",
            priority = 4,
        )

        // Get current paging state
        val state = momentPagingManager.getPagingState(contextId, scene).value
        // Skips when a first load is already running, and for a non-initial load also when more is
        // loading or nothing more remains; an initial load may still run while a load-more is in
        // flight.
        if (state.isFirstLoading || (!isInitialLoad && (state.isLoadingMore || !state.hasMore))) {
            trace.event(
                "skip",
                "firstLoading=${state.isFirstLoading} moreLoading=${state.isLoadingMore} hasMore=${state.hasMore}",
            )
            // A null return means no request was made, unlike a Result failure, which means a
            // request was tried.
            return null
        }

        // An initial load always restarts from an empty cursor and ignores the stored one.
        val cursor = if (isInitialLoad) "" else state.cursor

        // Start loading
        momentPagingManager.startLoading(contextId, scene, isInitialLoad)

        try {
            val curUserId = getCurUserId()
            val result =
                trace.network("request_chain") {
                    refreshMomentsForContextResult(
                        contextId = contextId,
                        curUserId = curUserId,
                        cursor = cursor,
                        isInitialLoad = isInitialLoad,
                    )
                }

            result
                .onSuccess { resp ->
                    // Convert to entities
                    val entities = resp.moments?.map { it.toEntity(contextId) }
                    val now = System.currentTimeMillis()

                    val accepted =
                        withExpectedCurrentUserWrite(curUserId) {
                            refreshMomentsAccepted(
                                isInitialLoad = isInitialLoad,
                                contextId = contextId,
                                entities = entities,
                                now = now,
                                resp = resp,
                            )
                        }
                    // Compares the user id read before paging started with the current one, so the
                    // trace records whether the user changed during the request even when the
                    // write was accepted.
                    val repositoryOwnerChanged = startScopedUserId != getCurUserId()
                    trace.event(
                        "room_end",
                        "accepted=$accepted repositoryOwnerChanged=$repositoryOwnerChanged " +
                            "count=${entities?.size ?: 0} blackType=${resp.blackType} " +
                            "profileIdPresent=${resp.userProfile.userID.isNotBlank()}",
                    )
                    // A rejected write leaves the paging state in error and returns the
                    // current-user-unavailable failure, so the response is never delivered to
                    // onResponse.
                    if (!accepted) {
                        momentPagingManager.updateErrorState(contextId, scene, isInitialLoad)
                        return currentUserUnavailable<ListMomentResp>()
                    }
                    val relationshipContainer = resp.relationshipContainer
                    // Relationship seeds are applied only on initial loads; later pages do not
                    // reseed the projection.
                    if (isInitialLoad && relationshipContainer != null) {
                        relationshipProjectionStore.applySeed(
                            curUserId,
                            contextId,
                            relationshipContainer,
                            curUserId,
                        )
                    }
                    onResponse?.invoke(resp)

                    // Update paging state
                    momentPagingManager.updateSuccessState(
                        sceneID = contextId,
                        sceneDesc = scene,
                        cursor = resp.cursor,
                        hasMore = resp.hasMore,
                        isInitialLoad = isInitialLoad,
                    )
                }.onFailure { e ->
                    trace.event("failed", "error=${e.javaClass.simpleName}")
                    momentPagingManager.updateErrorState(contextId, scene, isInitialLoad)
                }
            return result
        } catch (e: CancellationException) {
            AppLogger.d("SocialRepository", "refreshMomentsForContext: e ${e.localizedMessage}")
            momentPagingManager.updateErrorState(contextId, scene, isInitialLoad)
            throw e
        } catch (e: Throwable) {
            momentPagingManager.updateErrorState(contextId, scene, isInitialLoad)
            return Result.failure(e)
        }
    }

    suspend fun refreshOsList(cursor: String): Result<ListOsResponse> =
        remoteDataSource.getOsList(cursor)

}
