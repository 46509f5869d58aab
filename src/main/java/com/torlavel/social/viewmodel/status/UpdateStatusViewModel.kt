/*
 * Backs a screen for composing a new status moment or editing an existing one, holding the whole
 * draft in one `UpdateStatusUiState` flow that the editor's events change and that three narrower
 * bar states are mapped from. On creation it loads either state options alone or state options
 * plus the moment being edited, and it reports page readiness through a separate performance flow.
 * Posting hands a snapshot of the draft to `MomentPostingPipeline`, merges any uploaded file ids
 * back into the draft, and signals success through a one-shot event flow. Mention picking keeps a
 * pending anchor in a saved-state-backed store and a draft generation counter that text edits
 * bump.
 */
package com.torlavel.social.viewmodel.status

import app.social.model.MomentState
import android.net.Uri
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.torlavel.social.R
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.interaction.NotificationDetailRepository
import com.torlavel.social.debug.AiTestMomentMentionDraftFixture
import com.torlavel.social.exception.ServiceException
import com.torlavel.social.manager.StatisticManager
import com.torlavel.social.model.UpdateStatusPlatform
import com.torlavel.social.performance.PagePerformanceState
import com.torlavel.social.performance.PageReadinessHelper
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.ui.navigation.UpdateStatusRoute
import com.torlavel.social.utils.countDistinctTaraRichTextUsers
import com.torlavel.social.viewmodel.interaction.showToast
import com.torlavel.social.viewmodel.interaction.showToastResId
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class UpdateStatusViewModel internal constructor(
    internal val repository: SocialRepository,
    internal val notificationDetailRepository: NotificationDetailRepository,
    savedStateHandle: SavedStateHandle,
    private val momentPostingPipeline: MomentPostingPipeline,
    private val applicationScope: CoroutineScope
) : ViewModel() {
    /**
     * Handle of the running post; `postStatus` checks it so a second tap cannot start a parallel
     * post.
     */
    private var postingJob: Job? = null
    /**
     * Holds the pending mention anchor and is given the `SavedStateHandle`, so the anchor lives
     * outside the in-memory draft.
     */
    private val mentionSelectionStore = MomentMentionAnchorStore(savedStateHandle)
    /**
     * Starts at a random value and is bumped on every text content change, edit load and committed
     * mention. A pending selection records the value current when it began, and `selectMention`
     * passes the current value next to it so the reducer can tell whether the draft moved on.
     */
    private var mentionDraftGeneration = UUID.randomUUID().mostSignificantBits
    private val mentionFocusQueue = StatusRequestQueue()
    val mentionFocusRequests = mentionFocusQueue.requests

    /**
     * Single source of truth for the screen; every public flow below is derived from it.
     */
    private val _screenState = MutableStateFlow(UpdateStatusUiState())
    val uiState: StateFlow<UpdateStatusUiState> = _screenState.asStateFlow()
    private val performanceSavedStateHandle = savedStateHandle
    /**
     * Starts `Idle`, becomes `Ready` after a successful initial load and `Loading` after a failed
     * one.
     */
    private val _performancePublisherLoadSnapshot = MutableStateFlow<PagePerformanceState>(PagePerformanceState.Idle)
    internal val performancePublisherLoadSnapshot: StateFlow<PagePerformanceState> =
        _performancePublisherLoadSnapshot.asStateFlow()
    /**
     * Each derived flow keeps its upstream alive for 5 s after the last collector leaves, which
     * covers configuration changes. `distinctUntilChanged` stops a bar from re-emitting when an
     * unrelated part of the screen state changes.
     */
    val topBarState: StateFlow<UpdateStatusTopBarState> =
        _screenState
            .map { it.toTopBarState() }
            .distinctUntilChanged()
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5_000),
                UpdateStatusTopBarState()
            )
    val editorState: StateFlow<UpdateStatusEditorState> =
        _screenState
            .map { it.toEditorState() }
            .distinctUntilChanged()
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5_000),
                UpdateStatusEditorState()
            )
    val bottomBarState: StateFlow<UpdateStatusBottomBarState> =
        _screenState
            .map { it.toBottomBarState() }
            .distinctUntilChanged()
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5_000),
                UpdateStatusBottomBarState()
            )
    /**
     * Derived from `topBarState` rather than the full state, so it only re-emits when the edited
     * flag itself flips.
     */
    val isContentEditedState: StateFlow<Boolean> =
        topBarState
            .map { it.isContentEdited }
            .distinctUntilChanged()
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5_000),
                false
            )
    val canOpenStateSelectorState: StateFlow<Boolean> =
        bottomBarState
            .map { it.canOpenStateSelector }
            .distinctUntilChanged()
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5_000),
                false
            )

    /**
     * Buffered channel exposed through `receiveAsFlow`, so each success is delivered once to a
     * single collector. It is held in the buffer if no collector is active when it is sent.
     */
    private val _postSuccessEvent = Channel<Unit>(Channel.BUFFERED)
    val postSuccessEvent = _postSuccessEvent.receiveAsFlow()

    /**
     * A non-null `momentId` in the navigation route switches the whole screen into edit mode.
     */
    val args = savedStateHandle.toRoute<UpdateStatusRoute>()
    internal val momentIdToEdit = args.momentId
    private val isEditMode = momentIdToEdit != null

    fun isEditMode(): Boolean = isEditMode

    val platform = args.platform

    /**
     * Chooses the initial load once, at construction; edit mode needs the moment as well as the
     * state options.
     */
    init {
        if (isEditMode) {
            loadMomentForEditing()
        } else {
            loadStateOptions()
        }
    }

    /**
     * Writes the edited draft into the locally stored moment and returns false when there is no
     * moment id, no local copy, or the write fails. The caller then keeps the screen open with an
     * error.
     */
    private suspend fun handleSuccessfulDetailMutation(): Boolean {
        val momentId = momentIdToEdit ?: return false
        val existingMoment = repository.findLocalMomentById(momentId) ?: return false
        val draft = _screenState.value.draft
        // Keeps an image as is when it already carries an `Image`. Otherwise it needs both a
        // non-blank trimmed fileId and fileUrl, and an item missing either, such as fileId " a1 "
        // with fileUrl "", is dropped.
        val selectedImages = draft.selectedImages.mapNotNull { image ->
            image.image ?: image.fileId?.trim()
                ?.takeIf { it.isNotEmpty() }
                ?.let { fileId ->
                    val fileUrl = image.fileUrl?.trim()?.takeIf { it.isNotEmpty() }
                        ?: return@let null
                    app.social.model.Image(fileId, fileUrl, fileUrl, 0, 0, null)
                }
        }
        val updatedMoment = existingMoment.copy(
            state = draft.selectedState ?: existingMoment.state,
            images = selectedImages,
            text = draft.statusText.text.trimEnd(),
        )
        // The reconciliation token is taken before the local write, and the reconciliation is only
        // launched when that write succeeds.
        val token = notificationDetailRepository.beginMomentReconciliation(
            existingMoment.userId,
            momentId,
        )
        if (!repository.writeLocalMomentSnapshot(updatedMoment)) return false
        // Launched in the application scope so the reconciliation can keep running after this
        // ViewModel is cleared when the screen closes.
        applicationScope.launch {
            notificationDetailRepository.reconcileMomentAfterEdit(
                momentId = momentId,
                ownerUserId = existingMoment.userId,
                reconcileGeneration = token,
            )
        }
        return true
    }

    /**
     * Edit-mode load that only fills the draft when both the state options request succeeds and
     * the moment is found; either failure leaves the draft empty and sets an error message.
     */
    private fun loadMomentForEditing() {
        viewModelScope.launch {
            _screenState.update { it.copy(isLoading = true) }
            // First: state options result, second: the moment being edited
            val (stateOptionsResult, moment) = try {
                PageReadinessHelper.awaitInitialRequest(
                    savedStateHandle = performanceSavedStateHandle,
                    allowedPages = setOf(PerformancePage.MOMENT_PUBLISH),
                ) {
                    // The `!!` relies on `init` calling this only when `isEditMode` is true.
                    repository.getStateOptions() to repository.getMomentById(momentIdToEdit!!).getOrNull()
                }
            } catch (throwable: Throwable) {
                if (throwable is CancellationException) throw throwable
                _performancePublisherLoadSnapshot.value = PagePerformanceState.Loading
                throw throwable
            }
            val initialText = moment?.text.orEmpty()
            if (stateOptionsResult.isSuccess && moment != null) {
                // Existing images get their `fileId` and `fileUrl` up front, so
                // `mergeUploadedImages` leaves them alone and posting passes them as
                // `existingFileId`.
                val selectedImages = moment.images?.map {
                    ImageItem(uri = Uri.parse(it.origUrl), fileId = it.imgId, fileUrl = it.origUrl, image = it)
                } ?: emptyList()
                // Loading replaces the text, so any pending anchor and the old generation no
                // longer match the draft.
                mentionSelectionStore.clearAnchor()
                mentionDraftGeneration += 1
                _screenState.update { currentState ->
                    currentState.copy(
                        isLoading = false,
                        draft = UpdateStatusDraft(
                            statusText = TextFieldValue(
                                text = initialText,
                                selection = TextRange(initialText.length)
                            ),
                            selectedImages = selectedImages,
                            selectedState = moment.state
                        ),
                        stateOptions = stateOptionsResult.getOrNull()
                    )
                }
                _performancePublisherLoadSnapshot.value =
                    PagePerformanceState.Ready(hasVisibleContent = true)
            } else {
                _screenState.update { it.copy(isLoading = false, errorMessage = "加载状态失败") }
                _performancePublisherLoadSnapshot.value = PagePerformanceState.Loading
            }
        }
    }
    /**
     * Create-mode load. Success and failure are checked separately, and each one clears
     * `isLoading` and sets the performance state.
     */
    private fun loadStateOptions() {
        viewModelScope.launch {
            _screenState.update { it.copy(isLoading = true) }
            val result = PageReadinessHelper.awaitInitialRequest(
                savedStateHandle = performanceSavedStateHandle,
                allowedPages = setOf(PerformancePage.MOMENT_PUBLISH),
            ) {
                repository.getStateOptions()
            }
            if (result.isSuccess) {
                _screenState.update { it.copy(isLoading = false, stateOptions = result.getOrNull()) }
                _performancePublisherLoadSnapshot.value = PagePerformanceState.Ready(
                    hasVisibleContent = true,
                )
            }
            if (result.exceptionOrNull() != null) {
                _screenState.update { it.copy(isLoading = false, errorMessage = "心情加载失败") }
                _performancePublisherLoadSnapshot.value = PagePerformanceState.Loading
            }
        }
    }

    /**
     * Copies file ids, URLs and image data returned by this post onto draft items that had no
     * `fileId`, matching by item id. Items that already had a `fileId`, or got none back, are left
     * unchanged.
     */
    private fun mergeUploadedImages(success: MomentPostingResult.Success) {
        _screenState.update { currentState ->
            currentState.copy(
                draft = currentState.draft.copy(
                    selectedImages = currentState.draft.selectedImages.map { image ->
                        val uploadedFileId = success.uploadedFileIdsByItemId[image.id]
                        val uploadedFileUrl = success.uploadResponsesByItemId[image.id]

                        if (image.fileId == null && uploadedFileId != null) {
                            image.copy(
                                fileId = uploadedFileId,
                                fileUrl = uploadedFileUrl?.fileUrl,
                                image = uploadedFileUrl?.img,
                            )
                        } else {
                            image
                        }
                    },
                ),
            )
        }
    }

    /**
     * Works on a snapshot of the state taken when it is called, so edits made while the post runs
     * are not sent. It does nothing without a selected state or while a post is already in
     * progress.
     */
    private fun postStatus() {
        val currentState = _screenState.value
        val selectedState = currentState.draft.selectedState ?: return
        if (currentState.isPosting) return
        if (postingJob?.isActive == true) return

        postingJob = viewModelScope.launch {
            try {
                _screenState.update { it.copy(isPosting = true, errorMessage = null) }

                val content = currentState.draft.statusText.text.trimEnd()
                val action = momentIdToEdit
                    ?.let { MomentStatusAction.Update(it) }
                    ?: MomentStatusAction.Dismiss

                val request = MomentPostingRequest(
                    mode = action,
                    state = selectedState,
                    text = content.takeUnless { !isEditMode() && it.isBlank() },
                    images = currentState.draft.selectedImages.map { item ->
                        MomentPostingImage(
                            uri = item.uri,
                            existingFileId = item.fileId,
                            itemId = item.id,
                        )
                    },
                )

                when (val result = momentPostingPipeline.execute(request)) {
                    is MomentPostingResult.Failure -> {
                        // A `ServiceException` supplies its own toast; other causes pick the
                        // upload-specific message only when the failure stage is `Upload`.
                        when (val cause = result.cause) {
                            is ServiceException -> showToast(cause.toast)
                            else -> {
                                if (result.stage == MomentPostingFailureStage.Upload) {
                                    showToastResId(R.string.update_status_upload_image_fail, this)
                                } else {
                                    showToastResId(R.string.update_status_fail, this)
                                }
                            }
                        }
                        _screenState.update {
                            it.withMomentPostingError(
                                if (isEditMode) "更新失败" else "发布失败",
                            )
                        }
                    }

                    is MomentPostingResult.Success -> {
                        // Merged before the detail check so `handleSuccessfulDetailMutation` sees
                        // the uploaded file data when it builds images.
                        mergeUploadedImages(result)
                        var shouldClose = true

                        // Only the moment-detail platform needs the local snapshot written before
                        // the screen may close; other platforms close straight away.
                        if (platform == UpdateStatusPlatform.MOMENT_DETAIL) {
                            if (!handleSuccessfulDetailMutation()) {
                                shouldClose = false
                            }
                        }

                        if (shouldClose) {
                            showToastResId(R.string.update_status_success, this)
                            _postSuccessEvent.send(Unit)
                        } else {
                            _screenState.update {
                                it.withMomentPostingError("更新失败")
                            }
                        }
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                showToastResId(R.string.update_status_fail, this)
                _screenState.update {
                    it
                        .withMomentPostingError(
                            if (isEditMode) "更新失败" else "发布失败",
                        )
                }
            } finally {
                // Runs on every exit path, including cancellation, so `isPosting` cannot stay
                // stuck on true.
                _screenState.update { it.copy(isPosting = false) }
            }
        }
    }

    /**
     * `MutableStateFlow.update` may call the transform again under contention, so the transforms
     * passed here should be pure.
     */
    private fun updateDraft(transform: (UpdateStatusDraft) -> UpdateStatusDraft) {
        _screenState.update { it.copy(draft = transform(it.draft)) }
    }

    private fun updateScreenState(
        transform: (UpdateStatusUiState) -> UpdateStatusUiState,
    ) {
        _screenState.update(transform)
    }

    /**
     * Returns false while an edit load is still running, when the index is outside 0..length (the
     * end of the text is allowed), or when a typed trigger is expected but the character there is
     * not '@' or '＠'. For "hi @", index 3 passes with triggerLength 1, while index 4 is rejected
     * because `getOrNull` gives null.
     */
    fun beginMentionSelection(anchor: MomentMentionAnchor): Boolean {
        if (isEditMode && _screenState.value.isLoading) return false
        val text = _screenState.value.draft.statusText.text
        if (anchor.index !in 0..text.length) return false
        if (anchor.replacesTypedAt && text.getOrNull(anchor.index) !in listOf('@', '＠')) return false
        return mentionSelectionStore.beginQuestion(
            MomentMentionPendingSelection(
                offset = anchor.index,
                triggerLength = if (anchor.replacesTypedAt) 1 else 0,
                draftGeneration = mentionDraftGeneration,
            ),
        )
    }

    /**
     * Always drops the pending anchor; focus is only requested back for the editor when the caller
     * asks for it.
     */
    fun cancelMentionSelection(restorePublisherFocus: Boolean) {
        mentionSelectionStore.clearAnchor()
        if (restorePublisherFocus) {
            mentionFocusQueue.request()
        }
    }

    /**
     * Applies a picked candidate to the current text using the stored anchor and generation, and
     * returns the reducer result to the caller.
     */
    fun selectMention(candidate: MomentMentionCandidate): StatusInputAction {
        val currentValue = _screenState.value.draft.statusText
        val result = MomentMentionSelectionReducer.reduce(
            currentValue,
            mentionSelectionStore.loadAnchor(),
            mentionDraftGeneration,
            candidate,
        )
        // Clears the pending anchor and decides what to commit and whether to refocus
        val consumption = consumeMomentMentionSelection(result, mentionSelectionStore)

        val committedValue = consumption.insertedValue
        if (committedValue != null) {
            // A committed mention changes the text, so the generation moves on just as it does for
            // a typed edit.
            mentionDraftGeneration += 1
            _screenState.update { state ->
                state.copy(draft = state.draft.copy(statusText = committedValue))
            }
            // Reports how many distinct users the committed text now mentions, not just the one
            // picked.
            StatisticManager.onMomentMentionUserSelected(
                committedValue.text.countDistinctTaraRichTextUsers(),
            )
        }
        if (consumption.restorePublisherFocus) {
            // The focus request is tied to this result so the editor can refocus after the new
            // value is applied.
            mentionFocusQueue.requestAfter(result)
        }
        return result
    }

    internal fun installAiTestMomentMentionDraft(fixture: AiTestMomentMentionDraftFixture) {
        // Intentionally does nothing.
    }

    fun onEvent(event: StatusEditorEvent) {
        when (event) {
            is StatusEditorEvent.TextChanged -> {
                // The whole `TextFieldValue` is compared so cursor and composition changes are
                // stored. Only a change to the text itself bumps the generation.
                val previous = _screenState.value.draft.statusText
                if (previous != event.text) {
                    // A text edit makes any pending mention anchor stale
                    if (previous.text != event.text.text) {
                        mentionDraftGeneration += 1
                    }
                    _screenState.update { it.copy(draft = it.draft.copy(statusText = event.text)) }
                }
            }
            is StatusEditorEvent.StateSelected -> _screenState.update {
                it.copy(draft = it.draft.copy(selectedState = event.state))
            }
            // A custom state is shown with the default emoji of the state options, as a new state.
            is StatusEditorEvent.CustomStateConfirmed -> _screenState.update {
                val emoji = it.stateOptions?.defaultEmojiUrl.orEmpty()
                it.copy(draft = it.draft.copy(selectedState = MomentState(emoji, event.text, true)))
            }
            is StatusEditorEvent.Cancel -> _screenState.update {
                it.copy(draft = it.draft.copy(selectedState = null))
            }
            is StatusEditorEvent.Reset -> postStatus()
            is StatusEditorEvent.ImagesSelected -> {
                val currentState = _screenState.value
                val currentImages = currentState.draft.selectedImages
                val newImages = event.uris
                val nextImages = if (!currentState.isPosting) {
                    val remaining = (9 - currentImages.size).coerceAtLeast(0)
                    if (remaining != 0) {
                        currentImages + newImages.take(remaining).map { ImageItem(uri = it) }
                    } else {
                        currentImages
                    }
                } else {
                    currentImages
                }
                // Reference comparison: an unchanged list means nothing was added. The limit toast
                // only appears when the draft was already full and no post is running.
                if (nextImages !== currentImages) {
                    _screenState.update { it.copy(draft = it.draft.copy(selectedImages = nextImages)) }
                } else if (!currentState.isPosting && currentImages.size >= 9) {
                    showToast("最多只能上传9张图片")
                }
            }
            is StatusEditorEvent.ImageRemoved -> {
                val currentState = _screenState.value
                val nextImages = if (!currentState.isPosting) {
                    currentState.draft.selectedImages - event.item
                } else {
                    currentState.draft.selectedImages
                }
                if (nextImages !== currentState.draft.selectedImages) {
                    _screenState.update { it.copy(draft = it.draft.copy(selectedImages = nextImages)) }
                }
            }
            is StatusEditorEvent.ImagesReordered -> {
                val currentState = _screenState.value
                val nextImages = if (!currentState.isPosting) {
                    event.newImages
                } else {
                    currentState.draft.selectedImages
                }
                if (nextImages !== currentState.draft.selectedImages) {
                    _screenState.update { it.copy(draft = it.draft.copy(selectedImages = nextImages)) }
                }
            }
        }
    }

}
