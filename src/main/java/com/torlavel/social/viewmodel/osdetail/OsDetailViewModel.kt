/*
 * Backs a detail screen with two feeds: a recent-status list derived from the OsStatusManager
 * cache, and a paged list of Tara observations the user can operate on or edit. Observation rows
 * reach the UI state through the repository's observation flow, while loadFirstPage and
 * loadNextPage fetch pages and advance a shared cursor; only the first page copies rows in
 * directly and raises a data flag. Page activity, the selected tab and that flag are combined to
 * send enter/exit behavior reports and to clear the unread count once. Editor sessions open from a
 * loaded observation, save through a title or skill update call, then are reconciled with the
 * server reply or handed back to editing on failure.
 */
package com.torlavel.social.viewmodel.osdetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.social.model.AgentConfig
import app.social.model.Skill
import com.android.cs_service.track.BehaviorType
import com.android.cs_service.track.EntryType
import com.torlavel.social.R
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.local.entities.toModel
import com.torlavel.social.manager.OsStatusManager
import com.torlavel.social.model.TaraObservationOp
import com.torlavel.social.model.TaraObservationType
import com.torlavel.social.model.UpdateSkillSuggestionRequest
import com.torlavel.social.model.UpdateTitleSuggestionRequest
import com.torlavel.social.ui.screens.chat.osdetail.OsDetailTab
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class OsDetailViewModel(
    private val repository: SocialRepository,
    osStatusManager: OsStatusManager
) : ViewModel() {

    companion object {
        private const val TAG = "OsDetailViewModel"
        /**
         * Sent as the limit on both the first-page and next-page requests.
         */
        private const val OBSERVATION_PAGE_SIZE = 20
    }

    /**
     * Exposes the repository's flow itself; this class adds no transformation or caching.
     */
    val currentAgentConfigStateFlow: StateFlow<AgentConfig?> = repository.currentAgentConfig

    /**
     * Recomputed on the Default dispatcher for each cache emission; osTime is in seconds, so
     * milliseconds are divided by 1000. Example: now = 1,700,086,400,000 ms gives a cutoff of
     * 1,700,000,000 s. The clock is read only when the cache emits, so old entries drop out on the
     * next emission, not on their own. WhileSubscribed(5000) keeps the upstream running for 5 s
     * after the last collector leaves.
     */
    val osDetailListStateFlow = osStatusManager.osDetailListCache.map { list ->
        val twentyFourHoursAgo = (System.currentTimeMillis() - 24 * 60 * 60 * 1000L) / 1000L

        // Keep entries of the last 24 hours that are not in the future, newest first
        list
            .filter { it.osTime <= System.currentTimeMillis() / 1000L }
            .filter { it.osTime >= twentyFourHoursAgo }
            .sortedByDescending { it.osTime }
            .map { it.toModel() }
    }.flowOn(Dispatchers.Default).stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = emptyList()
    )

    /**
     * Single UI state for the observation tab; most writes go through update, while the two save
     * methods assign value directly after building the next state.
     */
    private val _observationState = MutableStateFlow(ObservationUiState())
    val observationState: StateFlow<ObservationUiState> = _observationState.asStateFlow()

    /**
     * Paging cursor: empty means start from the first page; each successful response overwrites it
     * and loadFirstPage resets it.
     */
    private var cursor = ""
    /**
     * Stays false until setPageActive(true), so neither the report nor the unread-clear collector
     * can pass its filter before then.
     */
    private val _isPageActive = MutableStateFlow(false)

    private val _currentTab = MutableStateFlow(OsDetailTab.STATE)

    /**
     * Ensures clearTaraObservationUnreadCount runs at most once per ViewModel, even though the
     * combined flow keeps emitting on later tab or activity changes.
     */
    private var hasClearedObservationUnread = false
    /**
     * Tracks an outstanding enter report so an exit is sent only after a matching enter.
     */
    private var hasReportedObservationEnter = false

    /**
     * Raised only after the first page loads successfully and not lowered anywhere in this class;
     * it gates both reporting and unread clearing.
     */
    private val _hasObservationData = MutableStateFlow(false)

    /**
     * Starts the row projection first; the other two collectors stay idle until the data flag
     * turns true.
     */
    init {
        observeTaraObservationProjection()
        observeObservationPageReport()
        observeClearUnreadCount()
    }

    private fun observeClearUnreadCount() {
        viewModelScope.launch {
            // combine emits whenever any input changes; only the case active + OBSERVATION tab +
            // data loaded passes. Example: data arrives while the user already sits on the
            // observation tab, so the clear fires immediately.
            combine(_isPageActive, _currentTab, _hasObservationData) { isActive, tab, hasData ->
                Triple(isActive, tab, hasData)
            }
                .filter { (isActive, tab, hasData) ->
                    isActive && tab == OsDetailTab.OBSERVATION && hasData
                }
                .collect {
                    if (!hasClearedObservationUnread) {
                        hasClearedObservationUnread = true
                        repository.clearTaraObservationUnreadCount()
                    }
                }
        }
    }

    private fun observeObservationPageReport() {
        viewModelScope.launch {
            // Filters on loaded data only, then decides between enter and exit. Example: active on
            // OBSERVATION sends Click; switching to STATE sends Exit; going inactive while on
            // STATE sends nothing, because no enter is outstanding.
            combine(_isPageActive, _currentTab, _hasObservationData) { isActive, tab, hasData ->
                Triple(isActive, tab, hasData)
            }.filter { (_, _, hasData) -> hasData }
             .collect { (isActive, tab, _) ->
                if (tab == OsDetailTab.OBSERVATION && isActive) {
                    // The report runs in its own coroutine, so the flag is set before the request
                    // completes.
                    reportObservationEnter()
                    hasReportedObservationEnter = true
                } else if (hasReportedObservationEnter) {
                    reportObservationExit()
                    hasReportedObservationEnter = false
                }
            }
        }
    }

    private fun observeTaraObservationProjection() {
        viewModelScope.launch {
            // Every emission of stored rows is passed through keepValidObservations, so changes
            // written to the repository show up without a refetch.
            repository.observeTaraObservations().collect { observations ->
                _observationState.update { state -> state.keepValidObservations(observations) }
            }
        }
    }

    /**
     * Fire-and-forget: the result of reportBehavior is ignored and no entry ids are sent.
     */
    private fun reportObservationEnter() {
        viewModelScope.launch {
            repository.reportBehavior(
                behaviorType = BehaviorType.Click.value,
                entryType = EntryType.TaraObservation.value,
                entryIds = emptyList(),
            )
        }
    }

    private fun reportObservationExit() {
        viewModelScope.launch {
            repository.reportBehavior(
                behaviorType = BehaviorType.Exit.value,
                entryType = EntryType.TaraObservation.value,
                entryIds = emptyList(),
            )
        }
    }

    /**
     * Read from the repository on each access rather than stored here.
     */
    val curUserId: String
        get() = repository.getUserId()

    fun setCurrentTab(tab: OsDetailTab) {
        _currentTab.value = tab
    }

    fun setPageActive(active: Boolean) {
        _isPageActive.value = active
    }

    fun loadFirstPage() {
        // Only Idle or Error may start a load; during Loading or after Loaded the call does
        // nothing, so a reload is possible only after a failure.
        when (_observationState.value.loadState) {
            is ObservationEditorAction.Idle, is ObservationEditorAction.Error -> Unit
            else -> return
        }
        // Re-checks the state inside update; null observations marks the list as not yet loaded.
        _observationState.update { state ->
            when (state.loadState) {
                is ObservationEditorAction.Idle, is ObservationEditorAction.Error -> state.copy(
                    observations = null,
                    loadState = ObservationEditorAction.Loading,
                    isLoadingMore = false,
                    hasMore = false,
                )
                else -> state
            }
        }
        cursor = ""
        viewModelScope.launch {
            // Always fetches from the start, independent of any cursor left by earlier pages.
            val result = repository.getTaraObservations(cursor = "", limit = OBSERVATION_PAGE_SIZE)
            result.onSuccess { metadata ->
                cursor = metadata.cursor
                // Skill icons are fetched in a separate coroutine, in parallel with the state
                // update below.
                loadSkillIcons()
                _observationState.update { state ->
                    val loadedState = state.copy(hasMore = metadata.hasMore)
                    // Reads the current stored rows right after the fetch, keeping only those that
                    // pass isValid; rows replace observations only if the state is still Loading,
                    // otherwise just hasMore is applied.
                    val rows = repository.observeTaraObservations().value
                    if (loadedState.loadState is ObservationEditorAction.Loading) {
                        val observations = rows.filter { it.isValid() }
                        loadedState.copy(observations = observations, loadState = ObservationEditorAction.Loaded)
                    } else {
                        loadedState
                    }
                }
                // Raised even when the state had left Loading, which unblocks the reporting and
                // unread-clear collectors.
                _hasObservationData.value = true
            }
            result.onFailure {
                // Resets to Error so a later loadFirstPage call is allowed to retry.
                _observationState.update { state ->
                    state.copy(
                        observations = null,
                        loadState = ObservationEditorAction.Error,
                        isLoadingMore = false,
                        hasMore = false,
                    )
                }
            }
        }
    }

    fun loadNextPage() {
        val current = _observationState.value
        // hasMore stays false until the first page succeeds, so this is a no-op before that; the
        // method updates only the cursor and flags, never the observations list.
        if (current.isLoadingMore || !current.hasMore) return
        _observationState.update { currentState ->
            currentState.copy(isLoadingMore = true)
        }
        viewModelScope.launch {
            val result = repository.getTaraObservations(cursor = cursor, limit = OBSERVATION_PAGE_SIZE)
            result.onSuccess { metadata ->
                cursor = metadata.cursor
                _observationState.update { state ->
                    state.copy(isLoadingMore = false, hasMore = metadata.hasMore)
                }
            }
            // Cursor and hasMore are kept on failure, so the next call retries the same page.
            result.onFailure {
                _observationState.update { state ->
                    state.copy(isLoadingMore = false)
                }
            }
        }
    }

    fun loadSkillIcons() {
        viewModelScope.launch {
            // Each call overwrites skillIcons with the latest result.
            val icons = repository.getSkillIconsCached()
            _observationState.update { state ->
                state.copy(skillIcons = icons)
            }
        }
    }

    fun openObservationEditor(observationId: String) {
        // Refused while a save is in progress, when the id is not in the loaded list, or when the
        // matching payload is missing; otherwise any existing session is replaced. Example
        // sessionKey: observation "o1" with suggestion "s9" gives "o1:s9:" followed by the type
        // value.
        _observationState.update { state ->
            if (state.editorSession?.isSaving == true) return@update state
            val observation = state.observations?.find { it.observationId == observationId } ?: return@update state
            // Title suggestions draft their new title and skill suggestions their new skill; any
            // other type leaves the state unchanged.
            when (observation.observationType) {
                TaraObservationType.TitleSuggestion.value -> {
                    val payload = observation.titleSuggestion ?: return@update state
                    state.copy(
                        editorSession = ObservationEditorSession(
                            sessionKey = "$observationId:${payload.suggestionId}:${observation.observationType}",
                            observationId = observationId,
                            observationType = observation.observationType,
                            suggestionId = payload.suggestionId,
                            draft = ObservationDraft.Identity(payload.newTitle),
                        )
                    )
                }
                TaraObservationType.SkillSuggestion.value -> {
                    val payload = observation.skillSuggestion ?: return@update state
                    val newSkill = payload.newSkill ?: return@update state
                    state.copy(
                        editorSession = ObservationEditorSession(
                            sessionKey = "$observationId:${payload.suggestionId}:${observation.observationType}",
                            observationId = observationId,
                            observationType = observation.observationType,
                            suggestionId = payload.suggestionId,
                            draft = ObservationDraft.SkillDraft(newSkill),
                        )
                    )
                }
                else -> state
            }
        }
    }

    /**
     * Ignored while saving, so a pending save can still reconcile its session.
     */
    fun dismissObservationEditor() {
        _observationState.update { state ->
            val session = state.editorSession
            if (session != null && !session.isSaving) state.copy(editorSession = null) else state
        }
    }

    fun operateTaraObservation(operate: TaraObservationOp, observationId: String) {
        // The type is captured before the request from the loaded list; it is null when the row is
        // not loaded, which skips the skill-card refresh.
        val type = _observationState.value.observations
            ?.find { it.observationId == observationId }
            ?.observationType

        // Marks the observation as in progress with its operation; a second call for the same id
        // overwrites the entry, and both outcomes below remove it.
        _observationState.update { state ->
            state.copy(operatingMap = state.operatingMap + (observationId to operate))
        }
        viewModelScope.launch {
            repository.operateTaraObservation(observationId = observationId, operation = operate)
                .onSuccess {
                    _observationState.update { state ->
                        state.copy(operatingMap = state.operatingMap - observationId)
                    }
                    // Only confirming a skill suggestion refreshes the user's skill card.
                    if (operate == TaraObservationOp.Confirm &&
                        type == TaraObservationType.SkillSuggestion.value
                    ) {
                        repository.refreshCurrentUserSkillCard()
                    }
                }
                .onFailure {
                    InteractionUiHelper.showToastResId(R.string.network_error, this)
                    _observationState.update { state ->
                        state.copy(operatingMap = state.operatingMap - observationId)
                    }
                }
        }
    }

    /**
     * Returns early without an open session; when saving is already running or the draft is not an
     * Identity draft, next stays the same object.
     */
    fun saveObservationIdentity(identity: String) {
        val current = _observationState.value
        val session = current.editorSession ?: return
        val editing = current.editorSession
        val next = if (editing == null || editing.isSaving || editing.draft !is ObservationDraft.Identity) {
            current
        } else {
            current.copy(
                editorSession = editing.copy(
                    draft = ObservationDraft.Identity(identity),
                    saveState = ObservationEditorSaveState.Saving,
                )
            )
        }
        // Reference equality detects that no new state was built, which avoids a duplicate
        // request.
        if (next === current) return
        _observationState.value = next
        // Uses the session captured before the write, so the ids sent match the session that
        // entered Saving. Success reloads valid rows and reconciles the session with the returned
        // observation; failure shows a toast and hands the state to startEditing.
        viewModelScope.launch {
            repository.updateTitleSuggestion(
                observationId = session.observationId,
                observationType = session.observationType,
                request = UpdateTitleSuggestionRequest(
                    suggestionId = session.suggestionId,
                    newTitle = identity,
                ),
            ).onSuccess { observation ->
                _observationState.update { state ->
                    state.keepValidObservations(repository.observeTaraObservations().value)
                        .reconcileEditorSession(observation)
                }
            }.onFailure {
                InteractionUiHelper.showToastResId(R.string.network_error, this)
                _observationState.update { state -> state.startEditing() }
            }
        }
    }

    fun saveObservationSkill(skill: Skill) {
        val current = _observationState.value
        val session = current.editorSession ?: return
        val editing = current.editorSession
        // Same guard as the title save, but requires a SkillDraft.
        val next = if (editing == null || editing.isSaving || editing.draft !is ObservationDraft.SkillDraft) {
            current
        } else {
            current.copy(
                editorSession = editing.copy(
                    draft = ObservationDraft.SkillDraft(skill),
                    saveState = ObservationEditorSaveState.Saving,
                )
            )
        }
        if (next === current) return
        _observationState.value = next
        viewModelScope.launch {
            // Maps the skill's skillDesc and skillIcon onto the request's description and icon URL
            // fields, with the same success and failure handling as the title save.
            repository.updateSkillSuggestion(
                observationId = session.observationId,
                observationType = session.observationType,
                request = UpdateSkillSuggestionRequest(
                    suggestionId = session.suggestionId,
                    skillName = skill.skillName,
                    skillDescription = skill.skillDesc,
                    skillIconUrl = skill.skillIcon,
                ),
            ).onSuccess { observation ->
                _observationState.update { state ->
                    state.keepValidObservations(repository.observeTaraObservations().value)
                        .reconcileEditorSession(observation)
                }
            }.onFailure {
                InteractionUiHelper.showToastResId(R.string.network_error, this)
                _observationState.update { state -> state.startEditing() }
            }
        }
    }
}
