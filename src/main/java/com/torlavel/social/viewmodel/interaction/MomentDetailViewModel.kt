/*
 * Drives a moment detail screen by watching one moment row in the local database and joining it
 * with the author's and the current user's profiles into a UI state, with one-shot effects such as
 * toasts and dismissal sent through a queue. Own-moment actions and like toggles read the latest
 * state snapshot, block overlapping requests, and report outcomes as effects. An init collector
 * watches the same state and asks for an author-profile refresh when the moment is loaded but its
 * author is missing.
 */
package com.torlavel.social.viewmodel.interaction

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.android.cs_service.track.BehaviorType
import com.android.cs_service.track.EntryType
import com.torlavel.social.R
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.local.AppDatabase
import com.torlavel.social.data.local.entities.toMoment
import com.torlavel.social.data.moment.OwnMomentActionCommand
import com.torlavel.social.data.moment.OwnMomentActionResult
import com.torlavel.social.data.moment.OwnMomentActionUseCase
import com.torlavel.social.model.MomentStatus
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.MomentDetailRoute
import com.torlavel.social.viewmodel.profile.ConversationUserProfileChatRouteResolver
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MomentDetailViewModel(
    database: AppDatabase,
    private val repository: SocialRepository,
    private val ownMomentActionUseCase: OwnMomentActionUseCase,
    private val chatRouteResolver: ConversationUserProfileChatRouteResolver,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {
    val args = savedStateHandle.toRoute<MomentDetailRoute>()

    /**
     * The id is trimmed before the query. distinctUntilChanged keeps identical rows from
     * restarting the profile subscriptions, and flatMapLatest drops the previous profile combine
     * when the moment changes. A missing row yields the default empty state. With WhileSubscribed,
     * value stays at the default until something collects, so the action methods below see no
     * moment before then.
     */
    val uiState: StateFlow<MomentDetailUiState> = database.momentDao()
        .observeMomentById(args.momentId.trim())
        .map { it?.toMoment() }
        .distinctUntilChanged()
        .flatMapLatest { moment ->
            if (moment == null) flowOf(MomentDetailUiState()) else combine(
                repository.getUserProfileFlow(moment.userId),
                repository.getCurrentUserProfile(),
            ) { user, profile -> MomentDetailUiState(moment = moment, author = user, isMine = profile?.userID == moment.userId) }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), MomentDetailUiState())
    private val _isActionLoading = MutableStateFlow(false)
    val isActionLoading = _isActionLoading.asStateFlow()

    private val actionEffectQueue = InteractionEventChannel()

    val actionEffect: Flow<UiEvent> = actionEffectQueue.events

    private fun publishEffect(effect: UiEvent) {
        actionEffectQueue.send(effect)
    }

    fun performOwnMomentAction(command: OwnMomentActionCommand) {
        // Rejects a command while another action runs, and any command for a different moment id.
        // The next checks also require a loaded moment that belongs to the current user.
        if (_isActionLoading.value || command.momentId != args.momentId.trim()) return
        val moment = uiState.value.moment ?: return
        if (!uiState.value.isMine || moment.momentId != command.momentId) return

        viewModelScope.launch {
            _isActionLoading.value = true
            try {
                when (val result = ownMomentActionUseCase.execute(command)) {
                    is OwnMomentActionResult.Updated -> {
                        // Only a privacy toggle shows a success toast. The text follows the status
                        // returned in result: a new status equal to MomentStatus.Private.value
                        // gives the to-private message, and any other status gives the to-public
                        // one.
                        if (command is OwnMomentActionCommand.TogglePrivacy) {
                            publishEffect(
                                UiEvent.ShowToast(
                                    if (result.moment.status == MomentStatus.Private.value) {
                                        R.string.my_profile_moment_to_private_toast
                                    } else {
                                        R.string.my_profile_moment_to_public_toast
                                    }
                                )
                            )
                        }
                    }
                    is OwnMomentActionResult.Deleted -> {
                        // A successful delete closes the screen.
                        publishEffect(UiEvent.Dismissed)
                    }
                    is OwnMomentActionResult.Failure -> {
                        // Delete failures get the delete-failure text, and every other command
                        // gets the status-change failure text.
                        publishEffect(
                            UiEvent.ShowToast(
                                if (command is OwnMomentActionCommand.Delete) {
                                    R.string.my_profile_moment_deleted_failed_toast
                                } else {
                                    R.string.my_profile_moment_change_status_failed_toast
                                }
                            )
                        )
                    }
                    // A busy result publishes nothing.
                    OwnMomentActionResult.Busy -> Unit
                }
            } finally {
                // Cleared in finally, so a cancelled or throwing action still unlocks further
                // actions.
                _isActionLoading.value = false
            }
        }
    }

    /**
     * Returns null when no moment is loaded. Otherwise it passes the author's id and the moment id
     * to the resolver, with null for the two middle arguments.
     */
    suspend fun resolveChatRoute(): ConversationDetailRoute? = uiState.value.moment?.let {
        chatRouteResolver.resolveChatRoute(it.userId, null, null, it.momentId)
    }

    // Only one like request may run at a time.
    private var likeRequestInFlight = false

    fun setLiked(like: Boolean) {
        val moment = uiState.value.moment ?: return
        // Checking and setting the flag under the view model's lock stops two callers from both
        // starting a request. A rejected call is dropped, not queued.
        val shouldStart = synchronized(this) {
            if (likeRequestInFlight) {
                false
            } else {
                likeRequestInFlight = true
                true
            }
        }
        if (!shouldStart) return

        viewModelScope.launch {
            try {
                val behaviorType = if (like) BehaviorType.Like.value else BehaviorType.CancelLike.value
                val reportSucceeded = repository.reportBehavior(
                    behaviorType,
                    EntryType.Moment.value,
                    listOf(moment.momentId)
                ).isSuccess
                // The local like state is written only after the behavior report succeeds, because
                // && skips updateLikeState on a failed report. Either failure shows the
                // network-error toast.
                val updated = reportSucceeded && repository.updateLikeState(moment.momentId, like)
                if (!updated) {
                    publishEffect(UiEvent.ShowToast(R.string.network_error))
                }
            } finally {
                // Released in finally under the same lock, so a failed or cancelled request does
                // not block later likes.
                synchronized(this@MomentDetailViewModel) {
                    likeRequestInFlight = false
                }
            }
        }
    }

    private val authorRefreshGate = SeenStableKeys()

    init {
        // Refreshes the author's profile once when it is not available locally.
        viewModelScope.launch {
            uiState
                .map { state ->
                    val moment = state.moment ?: return@map null
                    if (state.author != null) return@map null
                    // A request exists only for a loaded moment with no author and a non-blank
                    // trimmed user id. For example, a userId of " u1 " requests "u1", and a userId
                    // of "  " requests nothing.
                    moment.userId.trim().takeIf(String::isNotEmpty)?.let(::MomentDetailAuthorRefreshRequest)
                }
                .distinctUntilChanged()
                .collectLatest { request ->
                    val stableKey = request?.userId ?: return@collectLatest
                    // Only a key the gate reports as first seen triggers a refresh. collectLatest
                    // cancels a running refresh when a newer request arrives.
                    if (!authorRefreshGate.markIfFirst(stableKey)) return@collectLatest
                    repository.refreshUserInfo(stableKey)
                }
        }
    }
}
