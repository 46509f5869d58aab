/*
 * Backs a mention picker. While the query is blank it shows up to 20 default candidates from a
 * snapshot source, and otherwise it runs debounced contact searches through the gateway with
 * cursor paging. Everything the UI sees goes through one StateFlow. Each search call bumps a
 * generation counter and cancels the previous job, and a response is applied only while its
 * generation and trimmed keyword still match the current state. Paging and retry reuse the current
 * generation, so the next search call invalidates their results.
 */
package com.torlavel.social.viewmodel.status

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.profile.ContactSearchResult
import app.profile.ConversationSearchApi
import app.profile.ConversationSearchResult
import com.android.basiclib.auth.UserManager
import com.torlavel.social.manager.StatisticManager
import com.torlavel.social.model.conversation.ConversationSnapshotSource
import com.torlavel.social.model.foundation.ConversationSearchGroupType
import com.torlavel.social.model.foundation.ConversationSearchRequest
import com.torlavel.social.model.foundation.ConversationSearchScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

internal class MomentMentionPickerViewModel(
    private val gateway: ConversationSearchApi,
    private val defaultCandidatesSource: ConversationSnapshotSource,
    private val currentUserIdProvider: () -> String?
) : ViewModel() {

    /**
     * Reads the signed-in user id from UserManager once, during init.
     */
    constructor(
        gateway: ConversationSearchApi,
        defaultCandidatesSource: ConversationSnapshotSource
    ) : this(
        gateway = gateway,
        defaultCandidatesSource = defaultCandidatesSource,
        currentUserIdProvider = { UserManager.getUserId() }
    )

    private val _state = MutableStateFlow(MomentMentionPickerState())
    val state: StateFlow<MomentMentionPickerState> = _state.asStateFlow()

    private var defaultCandidates: List<MomentMentionCandidate> = emptyList()
    private var defaultCandidatesJob: Job? = null

    private var searchJob: Job? = null
    /**
     * Each request carries the generation it started under, which lets isCurrent drop responses
     * that arrive after a newer search call.
     */
    private var queryGeneration = 0L

    init {
        StatisticManager.onMomentMentionPickerEnter()
        // A null or whitespace-only id skips the default load, so defaultCandidates stays empty
        // for this instance.
        val ownerUserId = currentUserIdProvider()?.trim()?.takeIf(String::isNotEmpty)
        if (ownerUserId != null) {
            defaultCandidatesJob = viewModelScope.launch {
                loadDefaultCandidates(ownerUserId)
            }
        }
    }

    /**
     * The query is stored exactly as typed, and only trailing whitespace is dropped for the
     * keyword. For example, "ann " is searched as "ann", but "  ann" keeps its leading spaces.
     */
    fun search(query: String, debounce: Boolean = true) {
        val keyword = query.trimEnd()
        val generation = queryGeneration + 1
        queryGeneration = generation
        // Cancelling only stops a job that has not finished. The generation bump above also
        // rejects a response that has already returned.
        searchJob?.cancel()

        // A blank keyword needs no network call, so the cached defaults are shown at once.
        if (keyword.isBlank()) {
            _state.value = MomentMentionPickerState(
                query = query,
                candidates = defaultCandidates
            )
            return
        }

        // The state is replaced rather than copied, which clears the earlier candidates, cursor
        // and failure flags.
        _state.value = MomentMentionPickerState(
            query = query,
            loading = true
        )
        launchRequest(
            identity = MomentMentionRequestIdentity(
                queryGeneration = generation,
                keyword = keyword,
                cursor = null
            ),
            append = false,
            debounce = debounce
        )
    }

    private suspend fun loadDefaultCandidates(ownerUserId: String) {
        try {
            defaultCandidates = defaultCandidatesSource
                .snapshot(ownerUserId, limit = 20)
                .map { peer ->
                    MomentMentionCandidate(
                        userId = peer.peerId,
                        nickname = peer.title,
                        avatarUrl = peer.avatarUrl.orEmpty()
                    )
                }
            // The defaults are written only if the query is still blank, so a late snapshot cannot
            // overwrite search results.
            if (_state.value.query.trimEnd().isBlank()) {
                _state.value = _state.value.copy(candidates = defaultCandidates)
            }
        } catch (cancelled: CancellationException) {
            // Cancellation is rethrown so that clearing the scope stops the coroutine instead of
            // being handled as a load failure.
            throw cancelled
        } catch (_: Throwable) {
            // Fall back to an empty suggestion list while the query is still blank.
            if (_state.value.query.trimEnd().isBlank()) {
                defaultCandidates = emptyList()
                _state.value = _state.value.copy(candidates = emptyList())
            }
        }
    }

    fun loadNextPage() {
        val current = _state.value
        val cursor = current.nextCursor
        // No page is requested while the first load or another append is running, or after an
        // append failure (retry handles that). None is requested when the server reported no more
        // results or the cursor is blank.
        if (
            current.loading ||
            current.appending ||
            current.appendFailed ||
            !current.hasMore ||
            cursor.isNullOrBlank()
        ) return

        // The current generation is reused, so a search started while this page loads will discard
        // it.
        val generation = queryGeneration
        _state.value = current.copy(appending = true, appendFailed = false)
        launchRequest(
            identity = MomentMentionRequestIdentity(
                queryGeneration = generation,
                keyword = current.query.trimEnd(),
                cursor = current.nextCursor
            ),
            append = true,
            debounce = false
        )
    }

    fun retry() {
        val current = _state.value
        // A failed first page reruns the whole search immediately under a new generation. A failed
        // append asks again for the same cursor and keeps the candidates already shown.
        if (current.failed) {
            search(current.query, debounce = false)
        } else if (current.appendFailed && !current.nextCursor.isNullOrBlank()) {
            _state.value = current.copy(appending = true, appendFailed = false)
            launchRequest(
                identity = MomentMentionRequestIdentity(
                    queryGeneration = queryGeneration,
                    keyword = current.query.trimEnd(),
                    cursor = current.nextCursor
                ),
                append = true,
                debounce = false
            )
        }
    }

    private fun launchRequest(
        identity: MomentMentionRequestIdentity,
        append: Boolean,
        debounce: Boolean
    ) {
        searchJob = viewModelScope.launch {
            // Because search cancels the prior job, a new keystroke within 250 ms cancels the
            // request before it reaches the gateway.
            if (debounce) delay(250)
            executeRequest(identity, append)
        }
    }

    private suspend fun executeRequest(
        identity: MomentMentionRequestIdentity,
        append: Boolean
    ) {
        try {
            val result = gateway.search(
                ConversationSearchRequest(
                    keyword = identity.keyword,
                    scope = ConversationSearchScope.Contacts,
                    cursor = identity.cursor,
                    limit = 20
                )
            )
            // The state may have moved on while the gateway call was suspended, so the response is
            // checked again before either branch runs.
            if (!isCurrent(identity)) return

            result.onSuccess { response ->
                complete(identity, response, append)
            }.onFailure { error ->
                if (error is CancellationException) throw error
                fail(identity, append)
            }
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (_: Throwable) {
            // An exception thrown by the gateway is handled like a failed Result, but only for a
            // request that is still current.
            if (isCurrent(identity)) fail(identity, append)
        }
    }

    private fun complete(
        identity: MomentMentionRequestIdentity,
        response: ConversationSearchResult,
        append: Boolean
    ) {
        if (!isCurrent(identity)) return

        // Only the first contacts group supplies the cursor and the has-more flag.
        val contactGroup = response.groups.firstOrNull { group ->
            group.type == ConversationSearchGroupType.Contacts
        }
        val nextCursor = contactGroup?.nextCursor?.trim()?.takeIf(String::isNotEmpty)
        // A page counts as having more only if a usable cursor exists. For example, hasMore true
        // with cursor " " gives nextCursor null and hasMore false.
        val hasMore = contactGroup?.hasMore == true && nextCursor != null
        val pageCandidates = response.toMomentMentionCandidates()

        // distinctBy keeps the first occurrence, so a user repeated on a later page stays at their
        // earlier position.
        val candidates = if (append) {
            (_state.value.candidates + pageCandidates).distinctBy(MomentMentionCandidate::userId)
        } else pageCandidates

        _state.value = _state.value.copy(
            candidates = candidates,
            loading = false,
            appending = false,
            failed = false,
            appendFailed = false,
            nextCursor = nextCursor,
            hasMore = hasMore
        )
    }

    private fun fail(identity: MomentMentionRequestIdentity, append: Boolean) {
        if (!isCurrent(identity)) return
        _state.value = if (append) {
            // A failed append keeps the existing list and cursor so retry can resume from the same
            // page.
            _state.value.copy(appending = false, appendFailed = true)
        } else {
            _state.value.copy(
                candidates = emptyList(),
                loading = false,
                failed = true,
                nextCursor = null,
                hasMore = false
            )
        }
    }

    /**
     * Both the generation and the keyword must match. The keyword is compared with the state's
     * trimmed query, which is the value search and loadNextPage build it from.
     */
    private fun isCurrent(identity: MomentMentionRequestIdentity): Boolean =
        identity.queryGeneration == queryGeneration &&
            identity.keyword == state.value.query.trimEnd()
}

// The matched users of the contacts group, in result order.
private fun ConversationSearchResult.toMomentMentionCandidates(): List<MomentMentionCandidate> =
    groups
        .filter { group -> group.type == ConversationSearchGroupType.Contacts }
        .flatMap { group -> group.items }
        .filterIsInstance<ContactSearchResult.Contact>()
        .map { contact ->
            MomentMentionCandidate(
                userId = contact.userProfile.userID,
                nickname = contact.userProfile.nickName,
                avatarUrl = contact.userProfile.avatarUrl
            )
        }
