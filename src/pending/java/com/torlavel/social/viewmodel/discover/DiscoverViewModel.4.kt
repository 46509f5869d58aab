package com.torlavel.social.viewmodel.discover

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.basiclib.utils.getTaraDataStore
import com.android.basiclib.utils.mapDistinct
import com.torlavel.social.autoconnect.AutoConnectLogger
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.discover.DiscoverRecommendationCacheLoadResult
import com.torlavel.social.model.presentation.UserDemandLoadState
import com.torlavel.social.performance.PageReadinessHelper
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.viewmodel.profile.TaraDemandUserCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DiscoverViewModel(
    private val repository: SocialRepository,
    private val context: Context,
    private val userCase: TaraDemandUserCase,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    private val _userFeedsState = MutableStateFlow(UserFeedsState())

    private val _needsRefresh = MutableStateFlow(false)

    @Volatile
    private var performanceInitialRecommendResolved = false

    private var lastViewedUserId: String? = null
    private val localAutoConnectExploredTargetIds = mutableSetOf<String>()
    private var exitRefreshJob: Job? = null
    private var foregroundFeedJob: Job? = null

    private fun loadCachedUserId() {
        viewModelScope.launch {
            val userId = repository.userId
            // The key is suffixed with the user id so each account keeps its own last viewed user;
            // missing values read as "".
            val key = stringPreferencesKey("last_viewed_user_id$userId")
            lastViewedUserId = mapDistinct(context.getTaraDataStore(), key, "").first()
        }
    }

    /**
     * 主动加载发现页 `userFeedsState` 主列表；请求失败时回退到本地缓存。
     */
    private fun loadFeedsImmediately() {
        // Any pending exit refresh and the previous foreground load are cancelled so only one job
        // writes the feed state at a time.
        exitRefreshJob?.cancel()
        exitRefreshJob = null
        foregroundFeedJob?.cancel()
        foregroundFeedJob = viewModelScope.launch {
            val userId = repository.userId
            // A different owner means shared per-user flows belong to someone else and are cleared
            // before this user's feed loads.
            if (_userFeedsState.value.ownerUserId != userId) {
                clearUserSharedStateFlows()
            }
            // Owner switch starts from an empty state so the previous user's feeds never flash;
            // same owner keeps its feeds and only clears the error.
            _userFeedsState.update { current ->
                if (current.ownerUserId != null && current.ownerUserId != userId) {
                    UserFeedsState(ownerUserId = userId, isLoading = true)
                } else {
                    current.copy(ownerUserId = userId, isLoading = true, errorMessage = null)
                }
            }
            val loadResult = PageReadinessHelper.awaitInitialRequest(
                savedStateHandle = savedStateHandle,
                pages = setOf(PerformancePage.DISCOVER)
            ) {
                recommendedUsersRequest()
            }
            loadResult.onSuccess { response ->
                applyNetworkRecommendResponse(response, userId)
            }
            loadResult.onFailure { error ->
                if (error is CancellationException) throw error
                // Bails out if the signed-in user changed while the request ran, so one user's
                // cache or error never lands in another user's state.
                if (repository.userId != userId) return@launch
                // Marks the initial recommendation as resolved even on failure, so readiness
                // tracking does not wait forever.
                performanceInitialRecommendResolved = true
                // Content already shown (from any source) is kept on failure; only the loading
                // flag is cleared and no error is shown over it.
                if (_userFeedsState.value.contentSource != null) {
                    _userFeedsState.update { it.copy(isLoading = false, errorMessage = null) }
                    return@onFailure
                }
                when (val cacheResult = repository.loadCachedRecommendedUserData(userId)) {
                    is DiscoverRecommendationCacheLoadResult.Valid -> {
                        publishRecommendResponse(
                            response = cacheResult.response,
                            source = DiscoverContentSource.CacheFallback,
                            userId = userId
                        )
                    }

                    is DiscoverRecommendationCacheLoadResult.ValidEmpty -> {
                        publishRecommendResponse(
                            response = cacheResult.response,
                            source = DiscoverContentSource.CacheFallback,
                            userId = userId
                        )
                    }

                    is DiscoverRecommendationCacheLoadResult.Unavailable -> {
                        _userFeedsState.update {
                            it.copy(isLoading = false, errorMessage = "加载失败")
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    private fun loadUserDemand(userId: String) {
        val stateFlow = getUserDemandLoadStateFlow(userId)
        // Success or an in-flight load skip the request; FAILED and any other state allow a retry.
        val currentState = stateFlow.value
        if (currentState == UserDemandLoadState.SUCCESS ||
            currentState == UserDemandLoadState.LOADING
        ) return
        // Set before launching so a second call in the same frame sees LOADING and does not start
        // a duplicate request.
        stateFlow.value = UserDemandLoadState.LOADING
        viewModelScope.launch {
            val userDemandResult = userCase.getUserDemand(userId)
            userDemandResult.onSuccess {
                stateFlow.value = UserDemandLoadState.SUCCESS
            }
            userDemandResult.onFailure {
                stateFlow.value = UserDemandLoadState.FAILED
            }
        }
    }

    private suspend fun markAutoConnectExploredAfterStreamConnected(targetUserId: String) {
        // Local state is updated first so the list reflects the change before the cached copy is
        // rewritten.
        markAutoConnectExploredLocally(targetUserId)
        repository.markCachedRecommendedUserAutoConnectUnavailable(repository.userId, targetUserId)
    }

    private fun markAutoConnectExploredLocally(targetUserId: String) {
        // add returns false for an id already marked, so repeated stream-connect events cause no
        // further state updates.
        if (!localAutoConnectExploredTargetIds.add(targetUserId)) return
        _userFeedsState.update { current ->
            current.copy(
                userFeeds = current.userFeeds.map { feed ->
                    if (feed.userProfile.userID == targetUserId) {
                        feed.copy(hasAdded = false)
                    } else {
                        feed
                    }
                },
            )
        }
        return
    }

    private fun markNeedsRefreshAfterAutoConnect() {
        AutoConnectLogger.log("loadFeeds keep deferred refresh after AutoConnect")
        _needsRefresh.value = true
        return
    }

    private fun observeUserSharedState(userId: String): Flow<DiscoverUserSharedUiState> {
        // Emits only after all five flows have produced a value, then again on each change of any
        // of them.
        return combine(
            repository.getUserProfileFlow(userId),
            repository.getAgentConfigByUserIdFlow(userId),
            repository.getSkillCardFlowById(userId),
            repository.observeAddedAddressBook(userId),
            repository.observeRelationshipStage(userId),
        ) { profile, agentConfig, skillCard, hasAdded, relationshipStage ->
            DiscoverUserSharedUiState(
                profile = profile,
                agentConfig = agentConfig,
                skillCard = skillCard,
                hasAdded = hasAdded,
                relationshipStage = relationshipStage
            )
        }
    }
}
