/*
 * Drives a conversation search screen with three kinds of page: one primary search across all
 * scopes, one secondary page per MessageSearchSecondaryType, and one message-hit page per session,
 * all held in a single immutable ConversationSearchGraphState exposed as a StateFlow. Each user
 * action builds the next state, often through ConversationSearchReducer, writes it, and launches a
 * coroutine in the jobs map under the page's SearchPageKey when that page carries an active
 * request identity. executeRequest sends the request to the gateway, maps the result for its scope
 * with the presentation mapper, and hands it to the reducer together with the identity and page
 * key. Each new search bumps the page's generation, and each request start and outcome is logged
 * to the timeline recorder.
 */
package com.torlavel.social.viewmodel.message

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.debug.TimelineRecorder
import com.torlavel.social.model.foundation.ConversationSearchGroupType
import com.torlavel.social.model.foundation.ConversationSearchRequest
import com.torlavel.social.model.foundation.ConversationSearchScope
import com.torlavel.social.model.message.ConversationSearchPresentationMapper
import com.torlavel.social.model.message.MessageSearchResult
import com.torlavel.social.model.message.MessageSearchSecondaryType
import com.torlavel.social.utils.truncateToWidth
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.profile.ConversationSearchApi
import app.profile.ConversationSearchResult

internal class ConversationSearchViewModel(
    private val gateway: ConversationSearchApi,
) : ViewModel() {
    /**
     * Defaults to AiTestTimelineRecorder. It is a var only so the secondary constructor can
     * replace it after the primary constructor has run.
     */
    private var timelineRecorder: TimelineRecorder = AiTestTimelineRecorder
    private val reducer = ConversationSearchReducer()
    private val presentationMapper = ConversationSearchPresentationMapper()
    /**
     * Holds at most one job per page key. launchRequest overwrites the entry, and cancelJob is the
     * only place that removes it.
     */
    private val jobs = mutableMapOf<SearchPageKey, Job>()

    private val _state = MutableStateFlow(ConversationSearchGraphState())
    val state: StateFlow<ConversationSearchGraphState> = _state.asStateFlow()

    /**
     * Runs the primary constructor and all property initializers first, then swaps in the injected
     * recorder, so no request can have used the default before the swap.
     */
    constructor(
        gateway: ConversationSearchApi,
        timelineRecorder: TimelineRecorder,
    ) : this(gateway) {
        this.timelineRecorder = timelineRecorder
    }

    /**
     * The raw text is width-limited, and its trailing whitespace is dropped to form the keyword.
     * If the keyword is unchanged, only rawInput is stored and no search starts. For example,
     * going from "cat" to "cat " keeps the keyword "cat". Otherwise the reducer starts a search
     * with generation + 1 in the All scope.
     */
    fun onPrimaryInputChanged(rawInput: String) {
        val previous = _state.value.primary
        val current = _state.value.primary
        val normalizedRaw = rawInput.truncateToWidth(10_000, null)
        val nextKeyword = normalizedRaw.trimEnd().toString()
        val next = if (nextKeyword == current.requestKeyword) {
            _state.value.copy(primary = current.copy(rawInput = normalizedRaw))
        } else {
            _state.value.copy(
                primary = reducer.startSearch(
                    current = current,
                    rawInput = normalizedRaw,
                    requestKeyword = nextKeyword,
                    generation = current.generation + 1,
                    scope = ConversationSearchScope.All,
                ),
            )
        }
        _state.value = next
        // A changed generation marks a new search, and only the startSearch branch passes a bumped
        // one. A rawInput-only update therefore neither cancels nor sends anything.
        if (previous.generation != next.primary.generation) {
            cancelJob(SearchPageKey.PrimaryPageKey)
            // The old primary job is cancelled even when the new state has no request to send.
            val request = next.primary.activeRequest ?: return
            // Typing is debounced before the primary search goes out.
            jobs[SearchPageKey.PrimaryPageKey] = viewModelScope.launch {
                // Each new keystroke cancels this job, and cancelling during the delay drops the
                // request before the gateway is called. For example, three characters typed 100 ms
                // apart send only the last keyword, 300 ms after the third.
                delay(PRIMARY_DEBOUNCE_MS)
                executeRequest(SearchPageKey.PrimaryPageKey, request, append = false)
            }
        }
    }

    /**
     * Clears the one-shot focus flag. When it is already false, the same state object is written
     * back, and a StateFlow does not re-emit a value equal to its current one.
     */
    fun onPrimaryFocusConsumed() {
        val current = _state.value
        _state.value = if (current.shouldRequestPrimaryFocus) {
            current.copy(shouldRequestPrimaryFocus = false)
        } else {
            current
        }
    }

    /**
     * Stores the list position per page so it can be restored. Unknown pages are ignored, and
     * negative values are clamped, so index -1 with offset 5 becomes 0 and 5.
     */
    fun onScrollChanged(
        pageKey: SearchPageKey,
        index: Int,
        offset: Int,
    ) {
        val current = _state.value
        val page = current.selectPage(pageKey) ?: return
        _state.value = current.withPage(
            key = pageKey,
            page = page.copy(
                scroll = SearchScrollSnapshot(
                    index = index.coerceAtLeast(0),
                    offset = offset.coerceAtLeast(0),
                ),
            ),
        )
    }

    /**
     * Mirrors onPrimaryInputChanged for one secondary type. A missing page starts from defaults,
     * the scope comes from the type, and there is no debounce: the request is launched at once.
     */
    fun onSecondaryInputChanged(
        type: MessageSearchSecondaryType,
        rawInput: String,
    ) {
        val key = SearchPageKey.SecondaryPageKey(type)
        val previous = _state.value.selectPage(key)
        val currentState = _state.value
        val currentPage = currentState.secondaryPages[type] ?: ConversationSearchPageState()
        val normalizedRaw = rawInput.truncateToWidth(10_000, null)
        val nextKeyword = normalizedRaw.trimEnd().toString()
        val next = if (nextKeyword == currentPage.requestKeyword) {
            currentState.withPage(
                SearchPageKey.SecondaryPageKey(type),
                currentPage.copy(rawInput = normalizedRaw),
            )
        } else {
            currentState.withPage(
                SearchPageKey.SecondaryPageKey(type),
                reducer.startSearch(
                    current = currentPage,
                    rawInput = normalizedRaw,
                    requestKeyword = nextKeyword,
                    generation = currentPage.generation + 1,
                    scope = type.toScope(),
                ),
            )
        }
        _state.value = next
        val page = next.selectPage(key) ?: return
        // When the page did not exist before, previous is null and this check is true. The new
        // page's active request is then launched even if its generation matches the default.
        if (previous?.generation != page.generation) {
            cancelJob(key)
            val request = page.activeRequest ?: return
            launchRequest(key, request, append = false)
        }
    }

    /**
     * Seeds a secondary page from the primary results, showing at most the first three items of
     * that type as a preview. It then fetches the full scoped list for the primary keyword. For
     * example, seven contacts in the primary result show three until the response arrives.
     */
    fun openSecondary(type: MessageSearchSecondaryType) {
        val key = SearchPageKey.SecondaryPageKey(type)
        cancelJob(key)
        val current = _state.value
        val page = current.secondaryPages[type] ?: ConversationSearchPageState()
        val primary = current.primary
        val snapshot = when (type) {
            MessageSearchSecondaryType.Contacts -> MessageSearchResult(
                normalizedQuery = primary.requestKeyword,
                contacts = primary.result.contacts.take(3),
                messageGroups = emptyList(),
            )

            MessageSearchSecondaryType.Conversations -> MessageSearchResult(
                normalizedQuery = primary.requestKeyword,
                contacts = emptyList(),
                messageGroups = primary.result.messageGroups.take(3),
            )
        }
        // The generation is bumped so the seeded page and its request form a new search for this
        // type.
        val generation = page.generation + 1
        val request = primary.requestKeyword
            .takeIf { it.isNotEmpty() }
            ?.let {
                SearchRequestIdentity(
                    requestKeyword = it,
                    scope = type.toScope(),
                    sessionId = null,
                    generation = generation,
                    cursor = null,
                )
            }
        // Builds a fresh page rather than copying the old one. Any earlier scroll, cursor or error
        // for this type falls back to the ConversationSearchPageState defaults.
        val next = current.copy(
            secondaryPages = current.secondaryPages + (
                type to ConversationSearchPageState(
                    rawInput = primary.rawInput,
                    requestKeyword = primary.requestKeyword,
                    phase = if (request == null) {
                        SearchPagePhase.Idle
                    } else {
                        SearchPagePhase.PreviewRefreshing
                    },
                    result = snapshot,
                    isComplete = false,
                    generation = generation,
                    activeRequest = request,
                )
                ),
        )
        _state.value = next
        val pageState = next.selectPage(key) ?: return
        pageState.activeRequest?.let { launchRequest(key, it, append = false) }
    }

    /**
     * Opens the message-hit page for one session, taking the keyword and raw text from the page
     * the user came from. The matching group is kept as both the initial result and the
     * conversation snapshot.
     */
    fun openMessageHits(
        sourcePageKey: SearchPageKey,
        sessionId: String,
    ) {
        val key = SearchPageKey.MessageHits(sessionId)
        cancelJob(key)
        val current = _state.value
        // Without a matching source group the state stays as it is; a pending request of the page is still restarted.
        val next = run {
            val sourcePage = current.selectPage(sourcePageKey) ?: return@run current
            // Only the first group with this sessionId is used.
            val group = sourcePage.result.messageGroups.firstOrNull { it.sessionId == sessionId } ?: return@run current
            val existing = current.messageHitsBySession[sessionId] ?: ConversationSearchPageState()
            val generation = existing.generation + 1
            val request = sourcePage.requestKeyword
                .takeIf { it.isNotEmpty() }
                ?.let {
                    SearchRequestIdentity(
                        requestKeyword = it,
                        scope = ConversationSearchScope.MessageHits,
                        sessionId = sessionId,
                        generation = generation,
                    )
                }
            val page = ConversationSearchPageState(
                rawInput = sourcePage.rawInput,
                requestKeyword = sourcePage.requestKeyword,
                phase = if (request == null) SearchPagePhase.Idle else SearchPagePhase.FirstLoading,
                result = MessageSearchResult(
                    normalizedQuery = sourcePage.requestKeyword,
                    contacts = emptyList(),
                    messageGroups = listOf(group),
                ),
                conversationSnapshot = group,
                generation = generation,
                activeRequest = request,
            )
            // Pages are keyed by sessionId, so reopening the same session replaces its page with
            // the next generation.
            current.copy(messageHitsBySession = current.messageHitsBySession + (sessionId to page))
        }
        _state.value = next
        val activePage = next.selectPage(key) ?: return
        activePage.activeRequest?.let { launchRequest(key, it, append = false) }
    }

    /**
     * Paging proceeds only when the cursor is non-blank, hasMore is set, no append is running and
     * no request is pending. The new identity keeps the page's current generation, so it continues
     * the same search rather than starting one.
     */
    fun loadNextPage(pageKey: SearchPageKey) {
        val current = _state.value
        val page = current.selectPage(pageKey) ?: return
        val cursor = page.cursor?.takeIf(String::isNotBlank) ?: return
        if (!page.hasMore || page.phase == SearchPagePhase.Appending || page.activeRequest != null) {
            return
        }
        val next = current.withPage(
            key = pageKey,
            page = page.copy(
                phase = SearchPagePhase.Appending,
                activeRequest = SearchRequestIdentity(
                    requestKeyword = page.requestKeyword,
                    scope = pageKey.scopeOf(),
                    sessionId = pageKey.sessionIdOf(),
                    generation = page.generation,
                    cursor = cursor,
                ),
                error = null,
            ),
        )
        // Skips the write and the launch when withPage hands back the very same state object.
        if (next === _state.value) {
            return
        }
        _state.value = next
        val request = next.selectPage(pageKey)?.activeRequest ?: return
        launchRequest(pageKey, request, append = true)
    }

    /**
     * Retry resumes paging or restarts the search. It resumes at the kept cursor with the same
     * generation only after a failed append: phase ErrorWithPreview, a complete page, hasMore set
     * and a non-blank cursor. In every other case it restarts with generation + 1, no cursor and
     * hasMore false.
     */
    fun retry(pageKey: SearchPageKey) {
        cancelJob(pageKey)
        val current = _state.value
        // A missing page or an empty keyword leaves the state as it is; a pending request of the page is still restarted.
        val next = run {
            val page = current.selectPage(pageKey) ?: return@run current
            if (page.requestKeyword.isEmpty()) {
                return@run current
            }
            val retainedCursor = page.cursor
                ?.takeIf {
                    page.phase == SearchPagePhase.ErrorWithPreview &&
                        page.isComplete &&
                        page.hasMore &&
                        it.isNotBlank()
                }
            if (retainedCursor != null) {
                current.withPage(
                    key = pageKey,
                    page = page.copy(
                        phase = SearchPagePhase.Appending,
                        activeRequest = SearchRequestIdentity(
                            requestKeyword = page.requestKeyword,
                            scope = pageKey.scopeOf(),
                            sessionId = pageKey.sessionIdOf(),
                            generation = page.generation,
                            cursor = retainedCursor,
                        ),
                        error = null,
                    ),
                )
            } else {
                current.withPage(
                    key = pageKey,
                    page = page.copy(
                        phase = if (
                            pageKey is SearchPageKey.SecondaryPageKey &&
                            !page.isComplete &&
                            (page.result.contacts.isNotEmpty() || page.result.messageGroups.isNotEmpty())
                        ) {
                            SearchPagePhase.PreviewRefreshing
                        } else {
                            SearchPagePhase.FirstLoading
                        },
                        cursor = null,
                        hasMore = false,
                        generation = page.generation + 1,
                        activeRequest = SearchRequestIdentity(
                            requestKeyword = page.requestKeyword,
                            scope = pageKey.scopeOf(),
                            sessionId = pageKey.sessionIdOf(),
                            generation = page.generation + 1,
                        ),
                        error = null,
                    ),
                )
            }
        }
        _state.value = next
        val request = next.selectPage(pageKey)?.activeRequest ?: return
        // Append mode follows the identity: it is true only when a cursor is carried, as in the
        // resume branch.
        launchRequest(pageKey, request, append = request.cursor != null)
    }

    /**
     * Replaces the map entry for the key without cancelling the job that was stored there.
     */
    private fun launchRequest(
        pageKey: SearchPageKey,
        identity: SearchRequestIdentity,
        append: Boolean,
    ) {
        jobs[pageKey] = viewModelScope.launch {
            executeRequest(pageKey, identity, append)
        }
    }

    private suspend fun executeRequest(
        pageKey: SearchPageKey,
        identity: SearchRequestIdentity,
        append: Boolean,
    ) {
        // The request is rebuilt from the identity on every call, so the identity alone decides
        // keyword, scope, session and cursor.
        val request = ConversationSearchRequest(
            keyword = identity.requestKeyword,
            scope = identity.scope,
            sessionId = identity.sessionId,
            cursor = identity.cursor,
            // The combined scope is not paged, so it carries no page size.
            limit = if (identity.scope == ConversationSearchScope.All) null else PAGE_SIZE,
        )
        // The Unknown scope has no token, so no scope signal is recorded for it, though the state
        // signals still are.
        val scopeName = identity.scope.timelineToken()
        scopeName?.let {
            timelineRecorder.record(
                modalSessionId = "conversation_search",
                signal = "request_scope",
                payload = it,
            )
        }
        timelineRecorder.record(
            modalSessionId = "conversation_search",
            signal = "request_state",
            payload = "started",
        )
        // The reducer reads _state.value at completion time, not launch time, so changes made
        // while the request ran are kept.
        try {
            gateway.search(request)
                .onSuccess { result ->
                    val mapped = result.toMappedResponse(identity)
                    _state.value = reducer.applyPageResult(
                        _state.value,
                        pageKey = pageKey,
                        identity = identity,
                        payload = mapped.payload,
                        nextCursor = mapped.nextCursor,
                        hasMore = mapped.hasMore,
                        append = append,
                    )
                    timelineRecorder.record(
                        modalSessionId = "conversation_search",
                        signal = "request_state",
                        payload = "succeeded",
                    )
                }
                .onFailure { error ->
                    if (error is CancellationException) {
                        throw error
                    }
                    _state.value = reducer.applyPageError(
                        _state.value,
                        pageKey = pageKey,
                        identity = identity,
                        throwable = error,
                    )
                    timelineRecorder.record(
                        modalSessionId = "conversation_search",
                        signal = "request_state",
                        payload = "failed",
                    )
                }
        } catch (error: CancellationException) {
            timelineRecorder.record(
                modalSessionId = "conversation_search",
                signal = "request_state",
                payload = "cancelled",
            )
            // Rethrowing lets the coroutine finish as cancelled, and the page state is left
            // untouched.
            throw error
        } catch (error: Throwable) {
            _state.value = reducer.applyPageError(
                _state.value,
                pageKey = pageKey,
                identity = identity,
                throwable = error,
            )
            timelineRecorder.record(
                modalSessionId = "conversation_search",
                signal = "request_state",
                payload = "failed",
            )
        }
    }

    /**
     * Removing before cancelling ensures a cancelled job is never left in the map.
     */
    private fun cancelJob(pageKey: SearchPageKey) {
        jobs.remove(pageKey)?.cancel()
    }

    private fun ConversationSearchScope.timelineToken(): String? = when (this) {
        ConversationSearchScope.All -> "all"
        ConversationSearchScope.Contacts -> "contacts"
        ConversationSearchScope.Conversations -> "conversations"
        ConversationSearchScope.MessageHits -> "message_hits"
        ConversationSearchScope.Unknown -> null
    }

    /**
     * Only the All scope is unpaged: it always reports no cursor and hasMore false. Contacts and
     * Conversations read paging from the first response group of the matching type, so a missing
     * group gives a null cursor and hasMore false. MessageHits reads paging from the result's own
     * nextCursor and hasMore.
     */
    private fun ConversationSearchResult.toMappedResponse(
        identity: SearchRequestIdentity,
    ): MappedSearchResponse = when (identity.scope) {
        ConversationSearchScope.All -> {
            val mapped = presentationMapper.toSearchResult(
                requestKeyword = identity.requestKeyword,
                result = this,
            )
            MappedSearchResponse(
                payload = SearchPageSection.Primary(mapped),
                nextCursor = null,
                hasMore = false,
            )
        }

        ConversationSearchScope.Contacts -> {
            val group = groups.firstOrNull { it.type == ConversationSearchGroupType.Contacts }
            MappedSearchResponse(
                payload = SearchPageSection.Contacts(presentationMapper.mapContacts(this)),
                nextCursor = group?.nextCursor,
                hasMore = group?.hasMore == true,
            )
        }

        ConversationSearchScope.Conversations -> {
            val group = groups.firstOrNull { it.type == ConversationSearchGroupType.Conversations }
            MappedSearchResponse(
                payload = SearchPageSection.Conversations(presentationMapper.mapConversations(this)),
                nextCursor = group?.nextCursor,
                hasMore = group?.hasMore == true,
            )
        }

        ConversationSearchScope.MessageHits -> MappedSearchResponse(
            payload = SearchPageSection.MessageHits(
                presentationMapper.mapMessageHits(this),
            ),
            nextCursor = nextCursor,
            hasMore = hasMore,
        )

        // The IllegalStateException raised here is caught by executeRequest and applied as a page
        // error.
        ConversationSearchScope.Unknown -> error("Unsupported conversation search scope")
    }

    /**
     * Carries the mapped section with the paging values that the reducer stores on the page.
     */
    data class MappedSearchResponse(
        val payload: SearchPageSection,
        val nextCursor: String?,
        val hasMore: Boolean,
    )

    private companion object {
        /**
         * Debounce for the primary input, in milliseconds, and the page size sent for every scope
         * except All.
         */
        const val PRIMARY_DEBOUNCE_MS = 300L
        const val PAGE_SIZE = 20
    }
}
