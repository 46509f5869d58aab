/*
 * Keeps the item list for one selected conversation box in a StateFlow. It combines a live
 * repository observation of the box with paged refresh calls that are driven by a cursor. After
 * each successful page, the observation is restarted and its first emission is awaited before the
 * cursor and hasMore are published, so the items and the paging fields arrive together. Every
 * result that arrives after a suspension is checked against the currently selected boxItemId, so a
 * response for a box the user has left never overwrites the state. Conversation actions look up
 * the row once and pass it through a submission gate.
 */
package com.torlavel.social.viewmodel.conversation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavel.social.data.conversation.ConversationCurrentUserIdProvider
import com.torlavel.social.data.conversation.ConversationRepository
import com.torlavel.social.manager.StatisticManager
import com.torlavel.social.model.conversation.ConversationHomeAction
import com.torlavel.social.model.conversation.ConversationListItem
import com.torlavel.social.model.conversation.InboxItemState
import com.torlavel.social.performance.HelpChatPageRequestOwner
import com.torlavel.social.viewmodel.message.ConversationHomeActionSubmissionGate
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.SupervisorJob

class ConversationBoxViewModel(
    private val repository: ConversationRepository,
    private val currentUserIdProvider: ConversationCurrentUserIdProvider,
    savedStateHandle: SavedStateHandle
) : ViewModel() {
    private val _state = MutableStateFlow(ConversationBoxState())
    val state: StateFlow<ConversationBoxState> = _state.asStateFlow()

    /**
     * Built from the saved state handle. Only the first-page request in load is wrapped by it;
     * loadNextPage calls the repository directly.
     */
    private val helpChatPageRequestOwner = HelpChatPageRequestOwner(savedStateHandle)
    private val actionSubmissionGate = ConversationHomeActionSubmissionGate()
    /**
     * Runs apart from viewModelScope, so onClearedle must cancel it. SupervisorJob keeps a failure
     * in one collection from cancelling the other. Unconfined starts each collector at once in the
     * caller's thread.
     */
    private val boxObservationScope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)
    private var boxItemsObservationJob: Job? = null
    /**
     * observedBoxItemId is the box being collected right now. loadedBoxItemId is set only after a
     * first page succeeds, and load reads it to skip a refetch.
     */
    private var observedBoxItemId: String? = null
    private var loadedBoxItemId: String? = null
    private var locallyHiddenItemIds: Set<String> = emptySet()
    /**
     * Replaced on every restart of the observation and completed by the first list that collection
     * emits. Waiters use it to know that items for the current box have reached state.
     */
    private var firstBoxItemsEmission = CompletableDeferred<Unit>()
    /**
     * Starts at construction and filters only the items already in state. An item taken out of the
     * hidden set comes back only with the next box-items emission, because the filter can remove
     * rows but never restore them.
     */
    private var hiddenItemObservationJob: Job? = boxObservationScope.launch {
        repository.observeLocallyHiddenBoxItemIds().collect { hiddenIds ->
            locallyHiddenItemIds = hiddenIds
            updateState { current ->
                current.copy(items = current.items.filterVisibleBoxItems())
            }
        }
    }

    private fun observeBoxItems(
        boxItemId: String,
        restart: Boolean = false
    ): CompletableDeferred<Unit> {
        // Reuses the running collection for the same box. For example, a second load("a") while
        // "a" is observed returns the same deferred, with no new subscription.
        if (!restart && observedBoxItemId == boxItemId && boxItemsObservationJob?.isActive == true) {
            return firstBoxItemsEmission
        }
        observedBoxItemId = boxItemId
        boxItemsObservationJob?.cancel()
        // Cancels the previous deferred so that anyone awaiting it gets a CancellationException
        // instead of waiting forever on a collection that has stopped.
        firstBoxItemsEmission.cancel()
        val firstEmission = CompletableDeferred<Unit>()
        firstBoxItemsEmission = firstEmission
        boxItemsObservationJob = boxObservationScope.launch {
            // distinctBy keeps the first row for each itemId. The visibility filter is then
            // applied to the result.
            repository.observeBoxItems(boxItemId).collect { items ->
                val renderedItems = items
                    .distinctBy { item -> item.inbox.itemId }
                    .filterVisibleBoxItems()
                updateState { current ->
                    if (current.boxItemId != boxItemId) {
                        current
                    } else {
                        current.copy(items = renderedItems)
                    }
                }
                // complete has no effect after the first emission, so only the first list releases
                // the waiters.
                firstEmission.complete(Unit)
            }
        }
        return firstEmission
    }

    suspend fun load(boxItemId: String) {
        val current = _state.value
        val selectionChanged = current.boxItemId != boxItemId
        // Skips the network while a load of this box is running, or after it loaded without an
        // error; it only makes sure the observation is running. A box whose last load failed has a
        // non-null errorMessage, so calling load again fetches it.
        if (!selectionChanged && (current.isLoading || (loadedBoxItemId == boxItemId && current.errorMessage == null))) {
            observeBoxItems(boxItemId)
            return
        }
        // Switching boxes clears the items and paging fields. Retrying the same box keeps the
        // items already shown.
        updateState { current ->
            current.copy(
                boxItemId = boxItemId,
                isLoading = true,
                isLoadingMore = false,
                items = if (selectionChanged) emptyList() else current.items,
                nextCursor = if (selectionChanged) null else current.nextCursor,
                hasMore = if (selectionChanged) false else current.hasMore,
                errorMessage = null,
                loadMoreErrorMessage = null
            )
        }
        try {
            observeBoxItems(boxItemId)
            val result = helpChatPageRequestOwner.trackPage {
                repository.refreshBoxItems(
                    boxItemId = boxItemId,
                    cursor = null,
                    limit = DEFAULT_PAGE_LIMIT
                )
            }
            result
                .onSuccess { page ->
                    if (_state.value.boxItemId != boxItemId) return@onSuccess
                    // Re-subscribes after the refresh and waits for the first emission, so the
                    // items are in state before isLoading clears. The box is checked again because
                    // the await suspends.
                    observeBoxItems(boxItemId, restart = true).await()
                    if (_state.value.boxItemId != boxItemId) return@onSuccess
                    loadedBoxItemId = boxItemId
                    updateState { current ->
                        current.copy(
                            boxItemId = boxItemId,
                            isLoading = false,
                            nextCursor = page.nextCursor,
                            hasMore = page.hasMore,
                            errorMessage = null,
                            loadMoreErrorMessage = null
                        )
                    }
                }
                .onFailure { throwable ->
                    if (_state.value.boxItemId != boxItemId) return@onFailure
                    // Wait until the observed items have been emitted once before reporting the failure.
                    firstBoxItemsEmission.await()
                    updateState { current ->
                        if (current.boxItemId != boxItemId) {
                            current
                        } else if (throwable is CancellationException) {
                            current.copy(
                                boxItemId = boxItemId,
                                isLoading = false,
                                loadMoreErrorMessage = null
                            )
                        } else {
                            current.copy(
                                boxItemId = boxItemId,
                                isLoading = false,
                                errorMessage = throwable.message ?: throwable::class.java.simpleName,
                                loadMoreErrorMessage = null
                            )
                        }
                    }
                }
        } finally {
            // Clears the flag even when an await or the request throws, but only if the box is
            // still selected, so another box's loading state is left alone.
            updateState { current ->
                if (current.boxItemId != boxItemId) {
                    current
                } else {
                    current.copy(isLoading = false)
                }
            }
        }
    }

    suspend fun loadNextPage() {
        val current = _state.value
        // Returns at once when no box is selected, when the first page or another page is still
        // loading, or when the last page reported no more items.
        if (
            current.boxItemId.isBlank() ||
            current.isLoading ||
            current.isLoadingMore ||
            !current.hasMore
        ) {
            return
        }
        updateState { state ->
            state.copy(isLoadingMore = true, loadMoreErrorMessage = null)
        }
        try {
            // Uses the cursor from the snapshot taken at entry, so the request pages from the
            // state the guard checked.
            repository.refreshBoxItems(
                boxItemId = current.boxItemId,
                cursor = current.nextCursor,
                limit = DEFAULT_PAGE_LIMIT
            ).onSuccess { page ->
                if (_state.value.boxItemId != current.boxItemId) return@onSuccess
                // Unlike load, there is no second check after this await; the box check inside
                // updateState covers that case.
                observeBoxItems(current.boxItemId, restart = true).await()
                updateState { state ->
                    if (state.boxItemId != current.boxItemId) {
                        state
                    } else {
                        state.copy(
                            isLoadingMore = false,
                            nextCursor = page.nextCursor,
                            hasMore = page.hasMore,
                            errorMessage = null,
                            loadMoreErrorMessage = null
                        )
                    }
                }
            }.onFailure { throwable ->
                updateState { state ->
                    if (state.boxItemId != current.boxItemId) {
                        state
                    } else if (throwable is CancellationException) {
                        state.copy(isLoadingMore = false)
                    } else {
                        // A failed next page keeps the items and errorMessage and only reports
                        // through loadMoreErrorMessage.
                        state.copy(
                            isLoadingMore = false,
                            loadMoreErrorMessage =
                                throwable.message ?: throwable::class.java.simpleName
                        )
                    }
                }
            }
        } finally {
            updateState { state ->
                if (state.boxItemId != current.boxItemId) {
                    state
                } else {
                    state.copy(isLoadingMore = false)
                }
            }
        }
    }

    override fun onCleared() {
        hiddenItemObservationJob?.cancel()
        boxItemsObservationJob?.cancel()
        firstBoxItemsEmission.cancel()
        // Cancelling the scope's Job would also stop both collections; the cancels before it also
        // release anyone awaiting the deferred.
        boxObservationScope.coroutineContext[Job]?.cancel()
        super.onCleared()
    }

    fun performConversationAction(
        itemId: String,
        action: ConversationHomeAction
    ) {
        // The box is captured when the call is made, and the action is dropped if the selection
        // changes before the lookup ends.
        val boxItemId = _state.value.boxItemId
        viewModelScope.launch {
            // A null or blank user id means no action is submitted.
            val submissionUserId = currentUserIdProvider.currentUserId()
                ?.trim()
                ?.takeIf(String::isNotEmpty)
                ?: return@launch
            // Reads a single list straight from the repository, so the lookup skips the dedup and
            // visibility filter that state applies.
            val item = repository.observeBoxItems(boxItemId).first()
                .firstOrNull { row -> row.inbox.itemId == itemId }
                ?: return@launch
            if (_state.value.boxItemId != boxItemId) {
                return@launch
            }
            // Skip the action if the signed-in user changed while the item was being looked up.
            if (currentUserIdProvider.currentUserId()?.trim() != submissionUserId) {
                return@launch
            }
            // If no row can be built for the requested box, nothing is submitted.
            val row = ConversationInboxMapper.buildInboxRow(
                item = item,
                requestedBoxItemId = boxItemId
            ) ?: return@launch
            // Statistics are recorded only for MarkRead and Hide, and only through onAccepted;
            // perform runs the repository action for the row.
            actionSubmissionGate.submit(
                scope = viewModelScope,
                ownerUserId = submissionUserId,
                roomItemId = row.roomItemId,
                action = action,
                onDecision = {},
                onAccepted = {
                    when (action) {
                        ConversationHomeAction.MarkRead ->
                            StatisticManager.onConversationMarkRead(row.serviceTarget.sessionId)

                        ConversationHomeAction.Hide ->
                            StatisticManager.onConversationHide(row.serviceTarget.sessionId)

                        else -> Unit
                    }
                },
                perform = {
                    repository.performConversationHomeAction(
                        roomItemId = row.roomItemId,
                        serviceTarget = row.serviceTarget,
                        action = action
                    )
                }
            )
        }
    }

    /**
     * MutableStateFlow.update retries when another writer races it, so the transform may run more
     * than once and must have no side effects.
     */
    private fun updateState(transform: (ConversationBoxState) -> ConversationBoxState) {
        _state.update(transform)
    }

    companion object {
        /**
         * The page size sent for both the first page and every next page.
         */
        const val DEFAULT_PAGE_LIMIT: Int = 30
    }

    /**
     * Reads locallyHiddenItemIds at call time. It drops rows in that set and rows whose state is
     * UserHidden or UserDeleted.
     */
    private fun List<ConversationListItem>.filterVisibleBoxItems(): List<ConversationListItem> =
        filter { item ->
            item.inbox.itemId !in locallyHiddenItemIds &&
                item.inbox.state != InboxItemState.UserHidden &&
                item.inbox.state != InboxItemState.UserDeleted
        }
}
