/*
 * Backs the system-notification screen by waiting for the signed-in user, mirroring the
 * repository's stored system notification rows into a UI list, and handing first-page and append
 * syncing to a NotificationSyncArbiter. The arbiter's first-page callback writes loading, error,
 * cursor and hasMore into one UI state flow. The public load calls do nothing until that arbiter
 * exists, and it is only built once a non-blank user id arrives. Clearing the view model tracks an
 * exit event, closes the arbiter and passes read marking to repository.executeInAppScope, because
 * viewModelScope is cancelled by then.
 */
package com.torlavel.social.viewmodel.system

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.android.cs_service.track.BehaviorType
import com.android.cs_service.track.EntryType
import com.android.cs_service.track.TrackManager
import com.torlavel.social.R
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.data.interaction.NotificationDetailRepository
import com.torlavel.social.data.interaction.NotificationSyncArbiter
import com.torlavel.social.data.interaction.awaitNotificationHeadPublication
import com.torlavel.social.model.conversation.InboxType
import com.torlavel.social.model.interaction.NotificationKind
import com.torlavel.social.ui.navigation.SystemNotificationRoute
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SystemNotificationViewModel internal constructor(
    private val repository: SocialRepository,
    private val conversationRepository: ConversationRepository,
    private val notificationRepository: NotificationDetailRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    private val args = savedStateHandle.toRoute<SystemNotificationRoute>()
    /**
     * Blank navigation arguments become null, so whitespace-only ids count as absent in tracking,
     * avatar matching and inbox resolution.
     */
    private val sessionId = args.sessionId?.ifBlank { null }
    private val inboxItemId = args.inboxItemId?.ifBlank { null }
    private var ownerUserId: String? = null
    private var hasCompletedInitialRefresh = false
    private var syncArbiter: NotificationSyncArbiter? = null
    private var lastNotificationId: String? = null
    /**
     * Starts from the navigation argument and is filled in later by resolveSystemInboxItemId; both
     * the init read marking and onCleared use it.
     */
    private var resolvedInboxItemId: String? = inboxItemId

    private val _uiState = MutableStateFlow(SystemNotificationUiState(isInitialLoading = true))
    val uiState: StateFlow<SystemNotificationUiState> = _uiState.asStateFlow()

    /**
     * Null means the row flow has not emitted yet, which is different from an emitted empty list.
     */
    private val _systemNotifications = MutableStateFlow<List<SystemNotificationRowUiModel>?>(null)
    val systemNotifications: StateFlow<List<SystemNotificationRowUiModel>?> = _systemNotifications.asStateFlow()

    private val _systemAvatarUrl = MutableStateFlow<String?>(null)
    val systemAvatarUrl: StateFlow<String?> = _systemAvatarUrl.asStateFlow()

    /**
     * The read marking gets its own coroutine so it does not wait for the user profile that the
     * stream setup suspends on.
     */
    init {
        trackSessionEvent(enter = true)
        viewModelScope.launch {
            initializeNotificationStream()
        }
        viewModelScope.launch {
            markSystemBoxRead()
        }
    }

    private suspend fun initializeNotificationStream() {
        // Suspends until the first non-null profile; an id that is empty after trimming ends setup
        // in the initial error state, with no arbiter.
        val currentUserId = repository.currentUserProfile.filterNotNull().first()
            .userID
            .trim()
            .ifEmpty { null }
        if (currentUserId == null) {
            _uiState.update { it.copy(isInitialLoading = false, isInitialError = true) }
            return
        }
        ownerUserId = currentUserId
        observeSystemBoxAvatar()

        // Seeds cursor and hasMore from stored page state before any network sync; with no stored
        // state the defaults stay.
        notificationRepository.getPageState(currentUserId, NotificationKind.System)?.let { pageState ->
            _uiState.update {
                it.copy(
                    cursor = pageState.nextCursor.orEmpty(),
                    hasMore = pageState.hasMore
                )
            }
        }

        // Collecting suspends for as long as the flow keeps emitting, so running it inline would
        // hold back the arbiter setup below.
        viewModelScope.launch {
            notificationRepository.observeSystems(currentUserId)
                .map { rows ->
                    rows.map { row ->
                        SystemNotificationRowUiModel(
                            stableKey = row.notificationId,
                            content = row.content,
                            hasUnread = row.hasUnread,
                            createTimeMs = row.createTimeMs,
                            updateTimeMs = row.updateTimeMs
                        )
                    }
                }
                .distinctUntilChanged()
                .collect { _systemNotifications.emit(it) }
        }

        // The first-page callback updates UI state before it returns the repository result to the
        // arbiter; appends report only their result, and loadMoreNotifications handles the state
        // for them.
        val arbiter = NotificationSyncArbiter(
            kind = NotificationKind.System,
            scope = viewModelScope,
            syncFirstPage = { intent ->
                val result = notificationRepository.syncFirstPage(
                    NotificationKind.System,
                    intent,
                    currentUserId
                )
                if (result.isSuccess) {
                    handleFirstPageSuccess(currentUserId)
                } else {
                    handleFirstPageFailure(currentUserId)
                }
                result
            },
            appendPage = { notificationRepository.appendPage(NotificationKind.System, currentUserId) }
        )
        // Must be set before loadInitialNotifications below, which returns early while syncArbiter
        // is null.
        syncArbiter = arbiter
        // Each invalidation from the conversation side is passed to the arbiter, which decides
        // what to resync.
        viewModelScope.launch {
            conversationRepository.observeNotificationInvalidations().collect { invalidation ->
                arbiter.onInvalidation(invalidation)
            }
        }
        loadInitialNotifications()
    }

    private suspend fun handleFirstPageSuccess(currentUserId: String) {
        val firstPageIds = notificationRepository.getSystemHeadId(currentUserId)
        // Awaited before the loading flags are cleared, so the state update waits for whatever
        // this function expects on the rows flow for the stored head id.
        awaitNotificationHeadPublication(
            systemNotifications,
            firstPageIds,
            SystemNotificationRowUiModel::stableKey
        )
        val pageState = notificationRepository.getPageState(currentUserId, NotificationKind.System)
        // Set only after a successful first page; later first-page failures then show a toast,
        // end loading and keep the list and error flag as they are.
        hasCompletedInitialRefresh = true
        _uiState.update {
            it.copy(
                isInitialLoading = false,
                isInitialError = false,
                cursor = pageState?.nextCursor.orEmpty(),
                hasMore = pageState?.hasMore == true
            )
        }
    }

    private suspend fun handleFirstPageFailure(currentUserId: String) {
        // After one successful first page, later failures leave isInitialError and the rows as
        // they are.
        if (hasCompletedInitialRefresh) {
            _uiState.update { it.copy(isInitialLoading = false) }
            InteractionUiHelper.showToastResId(R.string.network_error, this)
            return
        }
        // Before the first success, a stored head id means cached rows can be shown, so only a
        // missing head id raises the initial error.
        val hasCachedSnapshot = notificationRepository.getSystemHeadId(currentUserId) != null
        _uiState.update {
            it.copy(
                isInitialLoading = false,
                isInitialError = !hasCachedSnapshot
            )
        }
        InteractionUiHelper.showToastResId(R.string.network_error, this)
    }

    private suspend fun markSystemBoxRead() {
        // Returns quietly when no system inbox item can be resolved; otherwise the item is marked
        // read locally and then through the repository.
        val inboxItemId = resolveSystemInboxItemId() ?: return
        conversationRepository.markInboxItemReadLocally(inboxItemId)
        conversationRepository.markInboxItemRead(inboxItemId)
    }

    private var avatarObservationJob: Job? = null

    private fun observeSystemBoxAvatar() {
        avatarObservationJob = viewModelScope.launch {
            // Prefers the home item matching the navigation inbox id and falls back to the first
            // SystemNotificationBox item. The avatar is avatarUrl if it is non-blank, else the
            // first non-blank entry of avatarUrls, else null.
            conversationRepository.observeHomeItems()
                .map { items ->
                    inboxItemId?.let { id -> items.firstOrNull { it.inbox.itemId == id } }
                        ?: items.firstOrNull { it.inbox.inboxType == InboxType.SystemNotificationBox }
                }
                .map { item -> item?.display?.avatarUrl?.takeIf { it.isNotBlank() }
                    ?: item?.display?.avatarUrls?.firstOrNull { it.isNotBlank() } }
                .distinctUntilChanged()
                .collect { _systemAvatarUrl.emit(it) }
        }
    }

    /**
     * Only non-null results are cached, so a failed lookup is tried again on the next call, for
     * example from onCleared.
     */
    private suspend fun resolveSystemInboxItemId(): String? {
        resolvedInboxItemId?.let { return it }
        val itemId = conversationRepository.resolveFixedInboxItemId(InboxType.SystemNotificationBox)
        if (itemId != null) {
            resolvedInboxItemId = itemId
        }
        return itemId
    }

    /**
     * The entry id is sessionId when present, otherwise inboxItemId.
     */
    private fun trackSessionEvent(enter: Boolean) {
        TrackManager.trackCommunityBehavior(
            behaviorType = if (enter) BehaviorType.Click.value else BehaviorType.Exit.value,
            entryType = EntryType.ImSession.value,
            entryIdList = listOf(sessionId ?: inboxItemId.orEmpty())
        )
    }

    /**
     * Returns true only when the id differs from the previous call. For example, "a", "a", "b"
     * gives true, false, true.
     */
    fun lastNotificationIdChanged(notificationId: String): Boolean {
        if (lastNotificationId == notificationId) return false
        lastNotificationId = notificationId
        return true
    }

    /**
     * Clears the error and shows loading; the refresh outcome comes back only through the
     * arbiter's first-page callback.
     */
    fun loadInitialNotifications() {
        val arbiter = syncArbiter ?: return
        _uiState.update {
            it.copy(
                isInitialLoading = true,
                isInitialError = false
            )
        }
        arbiter.requestColdRefresh()
    }

    fun loadMoreNotifications() {
        val arbiter = syncArbiter ?: return
        val currentUserId = ownerUserId ?: return
        val state = _uiState.value
        // isAppending is set synchronously below, before launching, so a second call made before
        // the append finishes returns here.
        if (state.isAppending || !state.hasMore) return
        _uiState.update { it.copy(isAppending = true, isAppendError = false) }
        viewModelScope.launch {
            val appendResult = arbiter.requestAppend()
            if (appendResult.isFailure) {
                InteractionUiHelper.showToastResId(R.string.network_error, this)
                _uiState.update { it.copy(isAppending = false, isAppendError = true) }
                return@launch
            }
            // Re-reads page state after a successful append; null state gives an empty cursor and
            // hasMore false, which stops further loads.
            val pageState = notificationRepository.getPageState(currentUserId, NotificationKind.System)
            _uiState.update {
                it.copy(
                    isAppending = false,
                    isAppendError = false,
                    cursor = pageState?.nextCursor.orEmpty(),
                    hasMore = pageState?.hasMore == true
                )
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        trackSessionEvent(enter = false)
        syncArbiter?.close()
        // Read into a local before the handoff; it is null if setup never resolved a user.
        val currentUserId = ownerUserId
        repository.executeInAppScope {
            val inboxItemId = resolveSystemInboxItemId()
            // With no owner the result is null, so the failure check below passes and the inbox
            // item is still marked read.
            val readResult = currentUserId?.let {
                notificationRepository.markRead(NotificationKind.System, it)
            }
            // The inbox item is only marked read when the notification read call did not fail.
            if (readResult?.isFailure == true) {
                return@executeInAppScope
            }
            inboxItemId?.let { conversationRepository.markInboxItemReadLocally(it) }
            inboxItemId?.let { conversationRepository.markInboxItemRead(it) }
        }
    }
}
