/*
 * Backs the skill detail page for one user: it loads that user's profile and skill card, keeps the
 * unsaved identity and skill-list edits, and writes them back through the repository. Skill cards
 * arrive from a repository flow, which `loadData` reorders so new skills come first, followed by a
 * separator, before publishing them into `_uiState`. UI actions enter only through `onEvent`. The
 * `identityChanged` and `skillListChanged` flags are shared by the event handlers and
 * `saveSkillCard`, and their OR is mirrored into `isChanged`. Enter and exit behavior reports are
 * sent only once skill data exists, and a performance snapshot records whether the card has loaded
 * content.
 */
package com.torlavel.social.viewmodel.skill

import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.toRoute
import app.social.model.Skill
import app.social.model.SkillCard
import com.android.cs_service.track.BehaviorType
import com.android.cs_service.track.EntryType
import com.torlavel.social.R
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.exception.ServiceException
import logging.AppLogger
import com.torlavel.social.model.PartialChatPlatform
import com.torlavel.social.model.SkillStatus
import com.torlavel.social.performance.PagePhaseState
import com.torlavel.social.performance.PageTokenResolver
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.performance.PerformanceSkillCardRefreshResult
import com.torlavel.social.ui.navigation.ConversationDetailRoute
import com.torlavel.social.ui.navigation.SkillDetailSource
import com.torlavel.social.ui.navigation.TaraSkillRoute
import com.torlavel.social.utils.ColorHelper
import com.torlavel.social.utils.navigateDebounced
import com.torlavel.social.utils.skillToRichText
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlin.math.max

/**
 * Reads its target user and source from the navigation route in `savedStateHandle`, and does all
 * I/O through `repository`.
 */
class SkillDetailViewModel(
    private val repository: SocialRepository,
    private val savedStateHandle: SavedStateHandle,
) :
    ViewModel() {
    /**
     * Set when the edited identity differs from `oriIdentity`. It is cleared by a successful save
     * and by `OnLoadComplete`.
     */
    private var identityChanged: Boolean = false
    /**
     * Set when the edited order differs from the published skill list. It is reset together with
     * `identityChanged`.
     */
    private var skillListChanged: Boolean = false
    /**
     * If the saved state cannot be decoded as `TaraSkillRoute`, the page falls back to the
     * signed-in user's own id, so it shows the user's own card.
     */
    private val userId: String = try {
        val route = savedStateHandle.toRoute<TaraSkillRoute>()
        route.userId
    } catch (e: Exception) {
        repository.getUserId()
    }
    /**
     * Uses the same route decode as `userId`, and falls back to `DEFAULT` on failure.
     */
    private val source: SkillDetailSource = try {
        val route = savedStateHandle.toRoute<TaraSkillRoute>()
        route.source
    } catch (e: Exception) {
        SkillDetailSource.DEFAULT
    }

    private val _uiState = MutableStateFlow(SkillDetailUiState())
    val uiState = _uiState.asStateFlow()
    /**
     * Carries the id of a skill after its delete succeeds. With the default of no replay, an
     * emission made while nothing is collecting is lost.
     */
    private val _deleteTrigger = MutableSharedFlow<String>()
    val deleteTrigger = _deleteTrigger.asSharedFlow()

    private val TAG = "SkillDetailViewModel"
    private val _isPageActive = MutableStateFlow(false)
    private val _hasSkillData = MutableStateFlow(false)
    /**
     * Starts as `ErrorState`. `refreshSkillCard` writes it only while it still holds that value,
     * but every card emission in `loadData` overwrites it.
     */
    private val _performanceSkillCardLoadSnapshot = MutableStateFlow<PagePhaseState>(
        PagePhaseState.ErrorState,
    )
    internal val performanceSkillCardLoadSnapshot =
        _performanceSkillCardLoadSnapshot.asStateFlow()
    fun getSource(): SkillDetailSource = source
    init {
        loadData()
        observePageReport()
    }

    val editingList = mutableStateListOf<Skill>()

    /**
     * Compares against the published list, which includes the separator entry. An unchanged order
     * therefore has to keep the separator in the same place to count as unchanged.
     */
    private fun checkTouchedSkills(newOrderList: List<Skill>) {
        skillListChanged = newOrderList != _uiState.value.skills

        _uiState.update { it.copy(isChanged = skillListChanged || identityChanged) }
    }

    private fun deleteSkill(skill: Skill) {
        _uiState.update { it.copy(isDeleting = true) }

        viewModelScope.launch {
            // The new counts are worked out before the request and kept only if it succeeds. For
            // example, total 5 becomes 4, and because 4 < 30 `remainCount` goes up by one. Total
            // 31 becomes 30 and leaves `remainCount` as it is. Total 0 stays 0.
            val total = max(0, _uiState.value.total.dec())
            val remainCount =
                if (total < 30) _uiState.value.remainCount.inc()
                else _uiState.value.remainCount
            repository.updateSkillDeleteStatus(
                skill.copy(status = SkillStatus.Deleted.value),
                total,
                remainCount
            )
                .onSuccess {
                    // The id is emitted before `isDeleting` is cleared, so collectors see the
                    // deletion while the page still shows the busy state.
                    _deleteTrigger.emit(skill.skillId)
                    _uiState.update { it.copy(isDeleting = false, total = total, remainCount = remainCount) }
                }.onFailure { e ->
                    InteractionUiHelper.showToastResId(
                        R.string.save_skill_change_fail,
                        this
                    )

                    _uiState.update { it.copy(isDeleting = false) }
                }
        }
    }

    private fun enter() {
        viewModelScope.launch {
            repository.reportBehavior(
                behaviorType = BehaviorType.Click.value,
                entryType = EntryType.SkillPage.value,
                entryIds = listOf(userId ?: ""),
            )
                .onSuccess { AppLogger.i(TAG, "enter reportBehavior success") }
                .onFailure { AppLogger.i(TAG, "enter reportBehavior failure: ${it.message}") }
        }
    }

    /**
     * Runs through the repository's app-scope executor instead of `viewModelScope`, unlike
     * `enter`.
     */
    private fun exit() {
        repository.executeInAppScope {
            repository.reportBehavior(
                behaviorType = BehaviorType.Exit.value,
                entryType = EntryType.SkillPage.value,
                entryIds = listOf(userId ?: ""))
                .onSuccess { AppLogger.i(TAG, "exit reportBehavior success") }
                .onFailure { AppLogger.i(TAG, "exit reportBehavior failure: ${it.message}") }
        }
    }

    /**
     * Removes the placeholder that `loadData` inserts between new skills and the rest.
     */
    private fun filterSkillSeparator(list: List<Skill>) =
        list.filter { it.skillId != "tara_new_skill_separator" }

    fun jumpToTaraChat(
        navController: NavController,
        skill: Skill,
        autoConnectChatAcceptRunId: String? = null,
        autoConnectChatAcceptTargetUserId: String? = null,
    ) {
        // `agentConfig` is null until `loadData`'s user info call finishes. In that case the
        // palette lookup gets a null color.
        val agentConfig = uiState.value.agentConfig
        val uiColor = agentConfig?.color?.uiColor
        val richText = skillToRichText(skill)
        val hexColor = ColorHelper.paletteToHex(uiColor)
        val refer = PartialChatPlatform.SKILL_DETAIL.value
        val referItem = skill.skillId
        // The route carries the skill as rich draft text, along with its id and the platform tag.
        // Navigation is debounced by 1000 ms so repeated taps do not stack screens.
        navController.navigateDebounced(
            ConversationDetailRoute(
                targetUserId = userId,
                draftText = richText,
                draftSkillColor = hexColor,
                platform = refer,
                skillId = referItem,
                autoConnectRunId = autoConnectChatAcceptRunId,
                autoConnectTargetUserId = autoConnectChatAcceptTargetUserId
            ),
            1000L
        )
    }

    private fun loadData() {
        // Computed once. It decides whether the editing state and the icon catalog apply at all.
        val isMine = repository.getUserId() == userId

        viewModelScope.launch {
            val userInfoDeferred = async { repository.getUserInfo(userId) }

            val result = userInfoDeferred.await()
            _uiState.update {
                it.copy(
                    isMine = isMine,
                    userProfile = result?.userProfile,
                    agentConfig = result?.agentConfig,
                )
            }
        }

        // Null cards are skipped, so the state keeps its last published values until a non-null
        // card arrives.
        repository
            .getSkillCardFlowById(userId)
            .onEach { skillCard ->
                skillCard?.let {
                    // Only the owner's card can be in editing mode, and only while a processing
                    // record id is present.
                    val isEditing = isMine && !it.processingRecordId.isNullOrEmpty()
                    // While the user is editing an unsaved identity, later emissions keep the
                    // user's text instead of replacing it with the server title.
                    val curTitle =
                        if (identityChanged && _uiState.value.isEditing && _uiState.value.curIdentity != null) {
                            _uiState.value.curIdentity
                        } else {
                            it.title
                        }
                    // A generation started by `OnClearAll` asks for a fresh card once the server
                    // no longer reports editing.
                    if (_uiState.value.isGenerating && !isEditing) {
                        refreshSkillCard(userId)
                    }
                    // New skills go to the front, followed by a separator entry
                    val skills = mutableListOf<Skill>()
                    var indexToInsert = 0
                    // Example: [A new, B, C new, D new but deleted] groups into true=[A, C] and
                    // false=[B, D]. The true group is inserted at the front, giving [A, C, B, D],
                    // and `indexToInsert` is 2.
                    it.skills
                        .groupBy { skill -> skill.isNewSkill() && skill.status != SkillStatus.Deleted.value }
                        .map { (isNew, group) ->
                            if (isNew) {
                                indexToInsert = group.size
                                skills.addAll(0, group)
                            } else {
                                skills.addAll(group)
                            }
                        }

                    // The separator goes right after the new skills: [A, C, separator, B, D]. No
                    // separator is added when there are no new skills.
                    if (indexToInsert > 0) skills.add(indexToInsert, Skill("tara_new_skill_separator", "", ""))

                    _uiState.update { state ->
                        state.copy(
                            isEditing = isEditing,
                            curIdentity = curTitle,
                            oriIdentity = it.title,
                            remainCount = it.remainCount,
                            total = it.total,
                            skills = skills,
                        )
                    }
                    _performanceSkillCardLoadSnapshot.value = performanceLoadSnapshot(it)
                    // This unlocks the enter and exit reporting in `observePageReport`.
                    _hasSkillData.value = true
                }
            }
            .launchIn(viewModelScope)
        // Starts the remote refresh, whose result comes back through the flow collected above.
        refreshSkillCard(userId)
        if (isMine) loadIcons()
    }

    private fun loadIcons() {
        viewModelScope.launch {
            val iconCategories = repository.getSkillIconsCached()
            if(iconCategories.isNotEmpty()) _uiState.update { it.copy(iconCategories = iconCategories) }
        }
    }

    private fun observePageReport() {
        viewModelScope.launch {
            // Nothing is reported until the first card arrives. After that, each visibility change
            // sends an enter or an exit. Showing the page before the data arrives sends a single
            // enter when the card arrives.
            combine(_isPageActive, _hasSkillData) { isVisible, hasSkillData ->
                isVisible to hasSkillData
            }
                .filter { (_, hasSkillData) -> hasSkillData }
                .collect { (isVisible, _) ->
                    if (isVisible) {
                        enter()
                    } else {
                        exit()
                    }
                }
        }
    }

    private fun performanceLoadSnapshot(skillCard: SkillCard): PagePhaseState.CardState {
        // A card counts as loaded if it has a title, or if any non-deleted skill has a name, a
        // description or an icon.
        val hasLoadedSkillCardContent = skillCard.title.isNotBlank() ||
                skillCard.skills.any { skill ->
                    skill.status != SkillStatus.Deleted.value &&
                            (skill.skillName.isNotBlank() ||
                                    !skill.skillDesc.isNullOrBlank() ||
                                    !skill.skillIcon.isNullOrBlank())
                }
        return PagePhaseState.CardState(hasLoadedSkillCardContent)
    }

    private fun processNewSkillOrder(
        list: List<Skill>,
        fromOnBoarding: Boolean = false,
    ): List<Skill> {
        // Example: [N1, N2, separator, A, B] gives separatorIndex 2. After the separator is
        // filtered out, N1 and N2 sit at positions 0 and 1, which are below 2, so they keep their
        // own order. A and B get the orders 0 and 1. When `fromOnBoarding` is set, the index is
        // -1, so every skill is numbered in sequence.
        val separatorIndex =
            if (fromOnBoarding) -1 else list.indexOfFirst { it.skillId == "tara_new_skill_separator" }
        val newSkills = filterSkillSeparator(list)
        val result = mutableListOf<Skill>()
        // Holds the published skills that are still unmatched. Each skill in `list` removes its
        // match.
        val restSkills = filterSkillSeparator(_uiState.value.skills).toMutableList()

        var newSkillIndex = 0
        newSkills.forEachIndexed { i, skill ->
            val order =
                if (skill.isNewSkill() && i < separatorIndex) skill.order else newSkillIndex++

            restSkills.removeIf { it.skillId == skill.skillId }
            result.add(skill.copy(order = order))
        }
        // Skills no longer in the list are marked deleted and appended
        restSkills.forEachIndexed { index, skill ->
            result.add(skill.copy(status = SkillStatus.Deleted.value, order = index + newSkills.size))
        }
        return result
    }

    private fun refreshSkillCard(targetUserId: String) {
        viewModelScope.launch {
            // The token is taken from the saved state for the skill detail page and passed along
            // with the refresh.
            val token = PageTokenResolver.resolveCurrentToken(
                savedStateHandle,
                setOf(PerformancePage.SKILL_DETAIL),
            )
            val refreshResult = repository.refreshSkillCard(targetUserId, token)
            // If a card emission has already set a snapshot, the refresh outcome does not
            // overwrite it.
            if (_performanceSkillCardLoadSnapshot.value != PagePhaseState.ErrorState) return@launch

            val currentSkillCard = runCatching {
                // If reading the current card fails, the snapshot stays at `ErrorState`.
                repository.getSkillCardFlowById(targetUserId).first()
            }.getOrElse { return@launch }
            if (currentSkillCard != null) {
                _performanceSkillCardLoadSnapshot.value = performanceLoadSnapshot(currentSkillCard)
                return@launch
            }

            // This is reached only when no card is cached. A remote success maps to loading, and a
            // remote failure maps to the skeleton state.
            _performanceSkillCardLoadSnapshot.value = when (refreshResult) {
                PerformanceSkillCardRefreshResult.REMOTE_SUCCESS -> PagePhaseState.LoadingState
                PerformanceSkillCardRefreshResult.REMOTE_FAILURE -> PagePhaseState.SkeletonState
            }
        }
    }

    private fun saveSkillCard(
        list: List<Skill>,
        fromOnBoarding: Boolean = false,
    ) {
        // `saveSuccess` is cleared first, so each successful save is a new false-to-true change.
        _uiState.update { it.copy(isSaving = true, saveSuccess = false) }

        viewModelScope.launch {
            try {
                // The identity and list updates run at the same time, and only the changed ones
                // are started. If neither flag is set, the list stays empty, `awaitAll` returns
                // nothing and `all` is true, so the save counts as successful.
                val deferred = mutableListOf<Deferred<Result<Unit?>>>()
                if (identityChanged) {
                    // A null `curIdentity` is sent as an empty string.
                    deferred.add(async { repository.updateSkillCard(_uiState.value.curIdentity ?: "") })
                }
                if (skillListChanged) {
                    deferred.add(async {
                        repository.batchUpdateUserSkill(
                            processNewSkillOrder(list, fromOnBoarding)
                        )
                    })
                }

                val results = deferred.awaitAll()
                val allSuccess = results.all { it.isSuccess }

                if (!allSuccess) {
                    var invalidError = false
                    // If any failure is a `ServiceException`, the page shows the hard-coded
                    // message instead of the generic resource string. All failure messages are
                    // logged either way.
                    val errorMessage = results.filter { it.isFailure }.mapNotNull {
                        val throwable = it.exceptionOrNull()
                        if (throwable is ServiceException) invalidError = true
                        throwable?.message
                    }
                    AppLogger.i(TAG, "Update failed for: $errorMessage")
                    if (invalidError)
                        InteractionUiHelper.showToast(this, "身份或 Skill 不合规，请重新编辑")
                    else
                        InteractionUiHelper.showToastResId(R.string.save_skill_change_fail, this)

                    // Both flags stay set after a failure, so the edits are still marked as
                    // changed and can be saved again.
                    _uiState.update { it.copy(isSaving = false) }
                } else {
                    identityChanged = false
                    skillListChanged = false
                    _uiState.update {
                        it.copy(
                            isGenerating = fromOnBoarding,
                            isSaving = false,
                            isChanged = false,
                            saveSuccess = true
                        )
                    }
                }
            } catch (e: Exception) {
                // This covers exceptions thrown outside the `Result` values, for example by
                // `awaitAll`.
                InteractionUiHelper.showToastResId(R.string.save_skill_change_fail, this)
                _uiState.update { it.copy(isSaving = false, errorMessage = "保存失败") }
            }
        }
    }

    fun onEvent(event: SkillPageEvent) {
        when (event) {
            is SkillPageEvent.OnPageShow -> _isPageActive.value = event.show

            // Marks generation as started, and `loadData` then refreshes the card once editing
            // ends.
            SkillPageEvent.OnClearAll -> _uiState.update { it.copy(isGenerating = true) }

            // Discards the unsaved identity by restoring `oriIdentity`, and clears both change
            // flags.
            SkillPageEvent.OnLoadComplete -> {
                identityChanged = false
                skillListChanged = false
                _uiState.update { state ->
                    state.copy(
                        isGenerating = false,
                        isChanged = false,
                        curIdentity = state.oriIdentity,
                    )
                }
            }

            is SkillPageEvent.OnIdentityChanged -> {
                _uiState.update {
                    // The flag is set inside the update block, so the value that ends up stored
                    // matches the state snapshot that was actually committed.
                    identityChanged = it.oriIdentity != event.identity
                    it.copy(
                        curIdentity = event.identity,
                        isChanged = identityChanged || skillListChanged
                    )
                }
            }

            is SkillPageEvent.OnListChanged -> checkTouchedSkills(event.newSkills.toList())

            is SkillPageEvent.OnDeleteSkill -> deleteSkill(event.skill)

            is SkillPageEvent.OnSaveClicked ->
                saveSkillCard(event.newSkills.toList(), event.fromOnBoarding)
        }
    }
}
