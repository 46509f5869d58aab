package com.torlavel.social.viewmodel.discover

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavel.social.autoconnect.AutoConnectLogger
import com.torlavel.social.autoconnect.AutoConnectSkillPickEvents
import com.torlavel.social.autoconnect.DiscoverAutoConnectSessionState
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.data.conversation.RelationshipRoomProjection
import com.torlavel.social.data.discover.DiscoverRecommendationCacheCommitResult
import com.torlavel.social.manager.PagingScene
import com.torlavel.social.model.RecommendUserResp
import com.torlavel.social.model.conversation.RelationStage
import com.torlavel.social.model.presentation.UserDemandLoadState
import com.torlavel.social.ui.components.ContextualToastManager
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch

class DiscoverViewModel(
    private val repository: SocialRepository,
    private val discoverSettingsRepository: DiscoverSettingsRepository,
    private val conversationRepository: ConversationRepository,
) : ViewModel() {

    @Volatile
    private var performanceInitialRecommendResolved = false

    // ===== UI State =====
    private val _userFeedsState = MutableStateFlow(UserFeedsState())
    private val toastManagers = ConcurrentHashMap<String, ContextualToastManager>()
    private val userSharedStateFlows =
        ConcurrentHashMap<String, StateWithSharingJob<UserFeedSharedUiState>>()
    private val userDemandLoadStateFlows =
        ConcurrentHashMap<String, MutableStateFlow<UserDemandLoadState>>()

    private suspend fun applyNetworkRecommendResponse(
        resp: RecommendUserResp,
        requestOwnerUserId: String,
    ) {
        val commitResult = repository.saveRecommendedUserData(resp, requestOwnerUserId)
        // The signed-in user may have changed while the response was being saved.
        if (repository.userId != requestOwnerUserId) {
            return
        }
        // Nothing was stored for this owner, so the initial load is only marked finished and no
        // feed is published.
        if (commitResult == DiscoverRecommendationCacheCommitResult.OwnerUnavailable) {
            performanceInitialRecommendResolved = true
            _userFeedsState.update { state -> state.copy(isInitialLoading = false) }
            return
        }
        for (recommendUser in resp.users) {
            val loggedUserId = AutoConnectLogger.formatUserId(recommendUser.userProfile.userID)
            val relationStage = recommendUser.relationshipContainer?.relationStage
            val containerAdded = recommendUser.relationshipContainer?.addedAddressBook
            val topAdded = recommendUser.addedAddressBook
            AutoConnectLogger.log(
                "recommendRelation userId=$loggedUserId relationStage=$relationStage" +
                    " containerAdded=$containerAdded topAdded=$topAdded"
            )
        }
        val source = when (commitResult) {
            DiscoverRecommendationCacheCommitResult.Persisted -> DiscoverContentSource.FreshRoom
            is DiscoverRecommendationCacheCommitResult.PersistFailed -> DiscoverContentSource.FreshMemoryOnly
            // Unreachable after the early return above, but keeps the when exhaustive.
            DiscoverRecommendationCacheCommitResult.OwnerUnavailable -> return
        }
        // Merge the stored relationship into each feed; a failed lookup keeps the feed's own values.
        val preparedFeeds = resp.users.map { recommendUser ->
            val feed = toUserFeedUiModel(recommendUser)
            val projection: RelationshipRoomProjection? = try {
                conversationRepository.getRelationshipProjection(
                    requestOwnerUserId,
                    recommendUser.userProfile.userID,
                )
            } catch (e: Exception) {
                // Cancellation must propagate; swallowing it here would keep the coroutine running
                // after its scope ended.
                if (e is CancellationException) {
                    throw e
                }
                null
            }
            // A user counts as added if either the feed or the stored relationship says so; the
            // stored value never clears a feed's true flag.
            val hasAdded = feed.hasAdded || projection?.addedAddressBook == true
            val addedAddressBook = projection?.addedAddressBook ?: feed.addedAddressBook
            // A stored stage value with no matching RelationStage yields null, and the feed's own
            // stage is kept.
            val projectedStage = projection?.relationStage?.let { stageValue ->
                RelationStage.values().firstOrNull { it.value == stageValue }
            }
            feed.copy(
                hasAdded = hasAdded,
                relationStage = projectedStage ?: feed.relationStage,
                addedAddressBook = addedAddressBook,
            )
        }
        // The owner is checked again because the relationship lookups above suspend, so the
        // signed-in user may have changed since the first check.
        if (repository.userId != requestOwnerUserId) {
            return
        }
        // Stops here if the scope was cancelled during the lookups, so paging state and the
        // published feed are not updated for a discarded request.
        coroutineContext.ensureActive()
        for (recommendUser in resp.users) {
            repository.momentPagingManager.updatePagingState(
                recommendUser.userProfile.userID,
                PagingScene.DISCOVERY.value,
                recommendUser.momentCursor,
                recommendUser.momentHasMore,
                true,
            )
        }
        // Set just before publishing so the initial recommend result counts as resolved even when
        // the feed list is empty.
        performanceInitialRecommendResolved = true
        publishRecommendResponse(resp, source, requestOwnerUserId, preparedFeeds)
    }

    private fun checkIfNeedToShowGuide() {
        viewModelScope.launch {
            repository.appConfigFlow.collect { cfg ->
                val shouldPersist = _userFeedsState.updateAndGet { ui ->
                    ui.copy(needToShowGuideLabel = cfg.needToShowGuideLabel)
                }.needToShowGuideLabel
                // When the config no longer asks for the guide label, the shown state is recorded
                // in settings; this runs on every emission from the config flow.
                if (!shouldPersist) {
                    discoverSettingsRepository.setGuideLabelShown()
                }
            }
        }
    }

    private fun cleanUserDemandStatus() {
        userDemandLoadStateFlows.values.forEach { loadStateFlow ->
            loadStateFlow.value = UserDemandLoadState.PENDING
        }
    }

    private fun clearAutoConnectTerminalPacing(session: DiscoverAutoConnectSessionState) {
        // Skill events are closed only when the session has a target user.
        session.targetUserId?.let { targetUserId ->
            AutoConnectSkillPickEvents.closeSkillEvents(
                userId = targetUserId,
                runId = session.controllerState.runId,
            )
        }
    }

    private fun clearCustomToast() {
        toastManagers.values.forEach { manager ->
            manager.dismissJobs.values.forEach { it.cancel() }
            manager.dismissJobs.clear()
            manager.mutableMessages.value = emptyList()
        }
        toastManagers.clear()
    }

    private fun clearUserSharedStateFlows() {
        // The jobs are copied before clearing the map, so every job taken from the map is
        // cancelled even while the map is being emptied.
        val sharedStates = userSharedStateFlows.values.toList()
        userSharedStateFlows.clear()
        sharedStates.forEach { it.sharingJob.cancel() }
    }

}
