/*
 * Runs a two-step screen for writing and publishing a user demand. On the first step the user
 * enters a title, a description and images. The images are uploaded before the screen moves to the
 * prompt step. On that step a prompt can be streamed from the repository and typed out one
 * character at a time. The result is then published through SocialRepository. All screen data
 * lives in _uiState. The edit-task load and the recommend load each report into
 * _performanceTaskPublishDependencies, which feeds the page readiness snapshot. Two step-one flags
 * record whether the title and description were blanked, and shouldRunPromptSse exposes them to
 * decide whether a prompt stream should start.
 */
package com.torlavel.social.viewmodel.task

import android.net.Uri
import androidx.compose.ui.text.input.TextFieldValue
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.android.basiclib.utils.AppContextHolder
import com.android.basiclib.utils.getTaraDataStore
import com.android.basiclib.utils.mapDistinct
import com.torlavel.social.R
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.UploadFileScene
import com.torlavel.social.exception.ServiceException
import com.torlavel.social.model.DemandTaskStatus
import com.torlavel.social.model.GenerateUserDemandPromptRequest
import com.torlavel.social.model.UploadFileResp
import com.torlavel.social.performance.PagePerformanceState
import com.torlavel.social.performance.PageReadinessHelper
import com.torlavel.social.performance.PerformancePage
import com.torlavel.social.performance.PerformanceTaskPublishDependencies
import com.torlavel.social.ui.navigation.TaskPublisherRoute
import com.torlavel.social.utils.toTextFieldValue
import com.torlavel.social.utils.truncateToWidth
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import com.torlavel.social.viewmodel.status.ImageItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import logging.AppLogger
import java.util.concurrent.CancellationException

/**
 * Holds the route arguments and flows for the publisher screen. Work starts from init, and each
 * initial load runs in its own viewModelScope coroutine.
 */
class TaskViewModel(
    internal val repository: SocialRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Decoded from the SavedStateHandle as TaskPublisherRoute. taraTaskType is compared with
     * TaraTaskType values throughout to choose between create, overwrite and reedit behaviour.
     */
    val args = savedStateHandle.toRoute<TaskPublisherRoute>()
    private val taraTaskType = args.taraTaskType
    val publishPlatform = args.taskPublishPlatform

    internal val _uiState = MutableStateFlow(TaskUiState())
    val uiState: StateFlow<TaskUiState> = _uiState.asStateFlow()
    private val performanceSavedStateHandle = savedStateHandle
    /**
     * The flag passed here is true only for REEDIT. This matches loadCurrentTask, which issues its
     * request only for that type.
     */
    private val _performanceTaskPublishDependencies = MutableStateFlow(PerformanceTaskPublishDependencies.createPending(isTaskPublish = taraTaskType == TaraTaskType.REEDIT.value))

    /**
     * Maps each dependency state to a PagePerformanceState and emits only changes. The initial
     * value is computed synchronously from the current dependencies, and Eagerly starts collection
     * at construction rather than on first subscriber.
     */
    internal val performancePublisherLoadSnapshot: StateFlow<PagePerformanceState> = _performanceTaskPublishDependencies
        .map { it.resolveStatus() }
        .distinctUntilChanged()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = _performanceTaskPublishDependencies.value.resolveStatus()
        )

    /**
     * Handle of the running prompt stream. It is cancelled and replaced by each new run, and
     * cleared by cancelPromptSse.
     */
    private var promptSseJob: Job? = null
    /**
     * These two flags become true once title and description have each been blank. Both must be
     * true for shouldRunPromptSse. releaseDemandMark resets them.
     */
    private var step1ClearedDemandTitle = false
    private var step1ClearedDemandDesc = false

    /**
     * initDemandMark runs first so the flags are set before any event arrives. The other three
     * calls only launch coroutines, so their loads proceed concurrently.
     */
    init {
        AppLogger.i("TaskViewModel", "init publishPlatform= $publishPlatform")
        initDemandMark()
        observeConfig()
        loadCurrentTask()
        loadRecommendDemands()
    }

    private fun observeConfig() {
        viewModelScope.launch {
            // Every emitted agent config is passed to ObserveConfigCollector together with this
            // ViewModel for as long as viewModelScope lives.
            repository.currentAgentConfig.collect(ObserveConfigCollector(this@TaskViewModel))
        }
        if (taraTaskType == TaraTaskType.OVER_WRITE.value) {
            viewModelScope.launch {
                // The key includes the user id, so the overwrite notice flag is stored per user.
                // first() reads a single value, so later DataStore writes are not followed;
                // markNoticeShow updates the state itself when it stores false.
                val noticeKey = "task_overwrite_notice${repository.getUserId()}"
                val notice = AppContextHolder.getContext().getTaraDataStore().mapDistinct(booleanPreferencesKey(noticeKey), true).first()
                _uiState.update { it.copy(noticeOverWrite = notice) }
            }
        }
    }

    fun loadCurrentTask() {
        if (taraTaskType == TaraTaskType.REEDIT.value) {
            viewModelScope.launch {
                // A failed getUserDemand result becomes null through getOrNull, so only a thrown
                // exception reaches the catch below.
                val request = suspend {
                    repository.getUserDemand().getOrNull()?.userDemand
                }
                val userDemand = try {
                    PageReadinessHelper.awaitInitialRequest(performanceSavedStateHandle, setOf(PerformancePage.TASK_PUBLISH), request)
                } catch (e: Throwable) {
                    if (e is CancellationException) throw e
                    _performanceTaskPublishDependencies.update { it.withEditTask(false) }
                    throw e
                }
                // Fields are filled only while the screen is still on INPUT_CONTENT, so a late
                // response cannot overwrite what the user moved on with. Existing images take
                // origUrl as their uri and imgId as their fileId.
                userDemand?.let { current ->
                    _uiState.update { state ->
                        if (state.currentStep != TaskTaskPublishStep.INPUT_CONTENT) state
                        else state.copy(
                            demand = current.demand.toTextFieldValue(),
                            desc = current.desc.toTextFieldValue(),
                            prompt = (current.prompt ?: "").toTextFieldValue(),
                            images = current.images.map { ImageItem(uri = Uri.parse(it.origUrl), fileId = it.imgId) }
                        )
                    }
                }
                // A missing demand counts as not loaded, the same as a failed request.
                _performanceTaskPublishDependencies.update { it.withEditTask(userDemand != null) }
            }
        }
    }

    private fun initDemandMark() {
        // For CREATE and OVER_WRITE both flags start true, so a prompt stream is allowed at once.
        // REEDIT starts with both false until the user blanks the loaded fields.
        if (taraTaskType == TaraTaskType.CREATE.value || taraTaskType == TaraTaskType.OVER_WRITE.value) {
            onDemandCleared()
        }
    }
    private fun onNextClick() {
        // The state is read once before launching, so the upload works on the images held at click
        // time. With no images the step changes immediately without setting isUploading.
        val currentState = _uiState.value
        if (currentState.images.isEmpty()) {
            _uiState.update { it.copy(currentStep = TaskTaskPublishStep.INPUT_PROMPT) }
        } else {
            _uiState.update { it.copy(isUploading = true) }
            viewModelScope.launch {
                val result = uploadImages(currentState.images)
                // Only a fully successful upload advances to INPUT_PROMPT.
                if (result.isSuccess) {
                    _uiState.update {
                        it.copy(
                            isUploading = false,
                            currentStep = TaskTaskPublishStep.INPUT_PROMPT
                        )
                    }
                }
                // On any failure the user stays on the content step, gets a toast, and isUploading
                // is cleared.
                if (result.exceptionOrNull() != null) {
                    InteractionUiHelper.showToastResId(R.string.update_status_upload_image_fail, this)
                    _uiState.update { it.copy(isUploading = false) }
                }
            }
        }
    }

    fun cancelPromptSse() {
        promptSseJob?.cancel()
        promptSseJob = null
    }

    fun releaseDemandMark() {
        step1ClearedDemandTitle = false
        step1ClearedDemandDesc = false
    }

    /**
     * Cancels any earlier stream, then keeps the prompt empty while loading. It waits up to 10
     * seconds for the first chunk and keeps the loading state for at least 3 seconds overall. Text
     * is then typed out one character per tick, capped by truncateToWidth(1000, null). On failure
     * with nothing shown, the previous prompt is restored.
     */
    fun runPromptSseWithMinLoadingAndTypewriter() {
        promptSseJob?.cancel()
        promptSseJob = viewModelScope.launch {
            val currentState = _uiState.value
            val imageIds = currentState.images.mapNotNull { it.fileId }
            // Captured before the prompt is cleared so the catch block can put it back.
            val backupPrompt = currentState.prompt
            _uiState.update { it.copy(prompt = TextFieldValue(""), isPromptSseLoading = true, isPromptTypewriting = false) }
            try {
                val userId = repository.getUserId()
                val params = GenerateUserDemandPromptRequest(
                    userId = userId,
                    demand = currentState.demand.text,
                    desc = currentState.desc.text,
                    fileIds = imageIds.ifEmpty { null }
                )
                // UNLIMITED lets the producer keep sending while the consumer is slowed by the
                // typewriter delay.
                val channel = Channel<String>(Channel.UNLIMITED)
                var error: Exception? = null
                // promptSseStream reports failure by returning an Exception rather than throwing.
                // The value lands in error when the child finishes.
                val sseJob = launch {
                    error = repository.promptSseStream(params, channel)
                }
                val accumulated = StringBuilder()
                val startTime = System.currentTimeMillis()
                // receiveCatching().getOrNull() also yields null when the channel closes with no
                // data. A stream that ends empty is therefore handled the same as the 10 second
                // timeout.
                val firstChunk = withTimeoutOrNull(10000) { channel.receiveCatching().getOrNull() }
                if(firstChunk==null){
                    AppLogger.i("TaskViewModel","SSE timeout")
                    sseJob.cancel()
                    throw Exception("SSE timeout")
                }
                accumulated.append(firstChunk)
                // Example: a first chunk after 1200 ms leaves remaining 1800, so loading shows
                // 3000 ms in total. A first chunk after 3500 ms makes remaining negative, and
                // typing starts at once.
                val elapsed = (System.currentTimeMillis() - startTime)
                val remaining = 3000L - elapsed
                if (remaining > 0) delay(remaining)
                _uiState.update { it.copy(isPromptSseLoading = false, isPromptTypewriting = true) }

                // charIndex counts characters already shown. displayText is a snapshot of
                // accumulated that is rebuilt only when new chunks have arrived.
                var charIndex = 0
                var displayText = accumulated.toString()
                var truncated = false
                while (true) {
                    if (!truncated) {
                        // Take every chunk that has arrived since the previous tick
                        var received = false
                        while (true) {
                            val chunk = channel.tryReceive().getOrNull() ?: break
                            accumulated.append(chunk)
                            received = true
                        }
                        if (received) displayText = accumulated.toString()
                        // A shorter result means the text passed the limit. The text is clipped,
                        // the stream is cancelled, and no further chunks are read.
                        val limitedText = displayText.truncateToWidth(1000, null)
                        if (limitedText.length < displayText.length) {
                            accumulated.clear().append(limitedText)
                            displayText = limitedText
                            sseJob.cancel()
                            truncated = true
                        }
                    }
                    // Each tick reveals one more character, with delay(1) between ticks.
                    // isClosedForReceive is true only once the channel is closed and drained.
                    // Reaching it, or the truncation point, with everything shown writes the full
                    // text and ends the loop.
                    if (charIndex < accumulated.length) {
                        charIndex++
                        val subStr = displayText.substring(0, charIndex)
                        _uiState.update { it.copy(prompt = subStr.toTextFieldValue()) }
                    } else if (truncated || channel.isClosedForReceive) {
                        _uiState.update { it.copy(prompt = accumulated.toString().toTextFieldValue()) }
                        // Joining lets the producer finish, so error holds its final value before
                        // it is checked below.
                        sseJob.join()
                        break
                    }
                    delay(1)
                }
                // An error with no text received is rethrown into the catch, which restores the
                // backup. With partial text, the content is kept and the error is only logged.
                if (error != null) {
                    if (accumulated.isEmpty()) throw error!!
                    AppLogger.i("TaskViewModel","SSE error after partial data (${accumulated.length} chars), keeping content", error)
                }
            } catch (e: Exception) {
                // Cancellation, from cancelPromptSse or a new run, propagates without restoring
                // the backup; the finally block still runs.
                if(e is CancellationException) throw e
                AppLogger.i("TaskViewModel", "catch $e")
                // The backup is restored only if nothing was typed. Partially shown text is left
                // in place.
                if (_uiState.value.prompt.text.isEmpty()) {
                    _uiState.update { it.copy(prompt = backupPrompt) }
                }
            } finally {
                // Runs on success, failure and cancellation alike. It resets both flags, so the
                // next shouldRunPromptSse is false until the fields are blanked again, and clears
                // both loading states.
                AppLogger.i("TaskViewModel", "finally releaseDemandMark")
                releaseDemandMark()
                _uiState.update { it.copy(isPromptSseLoading = false, isPromptTypewriting = false) }
            }
        }
    }

    /**
     * Called after each title edit. It only ever sets the flag, so one blank moment keeps it true
     * until releaseDemandMark.
     */
    private fun markDemandTitleEmpty() {
        if (_uiState.value.demand.text.isBlank()) {
            step1ClearedDemandTitle = true
        }
    }

    private fun markDemandDescEmpty() {
        if (_uiState.value.desc.text.isBlank()) {
            step1ClearedDemandDesc = true
        }
    }

    private fun onDemandCleared(){
        step1ClearedDemandTitle = true
        step1ClearedDemandDesc = true
    }

    fun shouldRunPromptSse(): Boolean = step1ClearedDemandTitle && step1ClearedDemandDesc

    fun onEvent(event: TaskEditEvent) {
        when (event) {
            TaskEditEvent.OnDismissed -> {
                clearContent()
            }

            TaskEditEvent.OnCancelClicked -> {
                // Stops any running stream and returns to the first step. The prompt text and
                // images remain in state.
                cancelPromptSse()
                _uiState.update { it.copy(currentStep = TaskTaskPublishStep.INPUT_CONTENT) }
            }

            TaskEditEvent.OnNextClicked -> onNextClick()
            TaskEditEvent.OnPublishClicked -> {
                markNoticeShow()
            }

            // The OnAddImageClicked event is the one that publishes; OnPublishClicked only hides
            // the overwrite notice.
            TaskEditEvent.OnAddImageClicked -> publishTask()
            is TaskEditEvent.OnDemandChanged -> {_uiState.update { it.copy(demand = event.text) }; markDemandTitleEmpty()}
            is TaskEditEvent.OnDescChanged -> {_uiState.update { it.copy(desc = event.text) }; markDemandDescEmpty()}
            is TaskEditEvent.OnPromptChanged -> _uiState.update { it.copy(prompt = event.text) }
            is TaskEditEvent.OnImagesSelected -> {
                val currentImages = _uiState.value.images
                // Example: with 2 images held and 4 selected, rest is 1 and only the first new uri
                // is added. With 3 held, rest is 0 and a toast is shown instead. New items have no
                // fileId until uploaded.
                val rest = 3 - currentImages.size
                if (rest > 0) {
                    val newItems = event.uris.take(rest).map { ImageItem(uri = it) }
                    _uiState.update { it.copy(images = currentImages + newItems) }
                } else {
                    InteractionUiHelper.showToastResId(R.string.tara_demand_image_limit_tip, this)
                }

            }

            is TaskEditEvent.OnImageRemoved -> _uiState.update { it.copy(images = it.images - event.item) }
            is TaskEditEvent.OnImagesReordered -> _uiState.update { it.copy(images = event.newImages) }
            is TaskEditEvent.OnSugClicked -> applySugTemplate(event.index)

        }
    }

    private fun applySugTemplate(index: Int) {
        val sugArray = _uiState.value.templates
        if (sugArray.isNullOrEmpty() || sugArray.size < index) return

        val template = sugArray[index]
        // The demand is always replaced. The description is kept when non-blank, otherwise the
        // template's is used. The prompt is replaced unless the template prompt is empty.
        _uiState.update { state ->
            state.copy(
                demand = template.demand.toTextFieldValue(),
                desc = state.desc.text.ifBlank { template.desc }.toTextFieldValue(),
                prompt = if (template.prompt.isEmpty()) {
                    state.prompt
                } else {
                    template.prompt.toTextFieldValue()
                }
            )
        }

    }

    private fun loadRecommendDemands() {
        viewModelScope.launch {
            val request = suspend {
                repository.getRecommendUserDemands()
            }
            // The request starts 300 ms after launch. A successful response fills both
            // recommendDemands and templates, and the dependency records whether the Result
            // succeeded.
            delay(300)
            val result = try {
                PageReadinessHelper.awaitInitialRequest(performanceSavedStateHandle, setOf(PerformancePage.TASK_PUBLISH), request)
            } catch (e: Throwable) {
                // As with the edit task, a thrown non-cancellation error marks the recommend
                // dependency false before rethrowing.
                if (e is CancellationException) throw e
                _performanceTaskPublishDependencies.update { it.withRecommend(false) }
                throw e
            }
            result.onSuccess { response ->
                _uiState.update { it.copy(recommendDemands = response.demands, templates = response.templates) }
            }
            _performanceTaskPublishDependencies.update { it.withRecommend(result.isSuccess) }
        }
    }

    private fun clearContent() {
        // Setting both flags lets the next prompt stream run. The prompt text itself is not
        // cleared here.
        onDemandCleared()
        _uiState.update {
            it.copy(
                demand = TextFieldValue(""),
                desc = TextFieldValue(""),
                images = emptyList()
            )
        }
    }

    private fun publishTask() {
        val currentState = _uiState.value
        // A second publish is ignored while isPublishing is true. After success the flag stays
        // true, so the screen cannot publish again.
        if (currentState.isPublishing) return
        viewModelScope.launch {
            _uiState.update { it.copy(isPublishing = true) }
            // Images without a fileId, meaning not uploaded, are dropped by mapNotNull. Trailing
            // whitespace is trimmed from each text before sending.
            val imageIds = if (currentState.images.isEmpty()) emptyList() else currentState.images.mapNotNull { it.fileId }
            val result = repository.updateUserDemand(
                demand = currentState.demand.text.trimEnd(),
                desc = currentState.desc.text.trimEnd(),
                prompt = currentState.prompt.text.trimEnd(),
                fileIds = imageIds,
                status = DemandTaskStatus.Running
            )
            if (result.isSuccess) {
                if (taraTaskType == TaraTaskType.REEDIT.value) {
                    InteractionUiHelper.showToastResId(R.string.tara_demand_edit_success, this)
                } else {
                    InteractionUiHelper.showToastResId(R.string.tara_demand_create_success, this)
                }
                // The status refresh is handed to repository.executeInAppScope rather than started
                // in viewModelScope.
                repository.executeInAppScope {
                    repository.requestMineStatus()
                }
                _uiState.update { it.copy(publishSuccess = true) }
            } else {
                val exception = result.exceptionOrNull()
                // A ServiceException with code 10007 gets the tara_demand_content_unsafe toast,
                // ahead of the edit or create failure messages.
                if (exception is ServiceException && exception.code == 10007) {
                    InteractionUiHelper.showToastResId(R.string.tara_demand_content_unsafe, this)
                } else if (taraTaskType == TaraTaskType.REEDIT.value) {
                    InteractionUiHelper.showToastResId(R.string.tara_demand_edit_fail, this)
                } else {
                    InteractionUiHelper.showToastResId(R.string.tara_demand_create_fail, this)
                }
                _uiState.update { it.copy(isPublishing = false) }
            }
        }
    }

    private fun markNoticeShow() {
        // Acts only while the notice is shown. The state is cleared at once, and false is stored
        // under the same per-user key that observeConfig reads.
        if (_uiState.value.noticeOverWrite) {
            _uiState.update { it.copy(noticeOverWrite = false) }
            repository.executeInAppScope {
                val noticeKey = "task_overwrite_notice${repository.getUserId()}"
                AppContextHolder.getContext().getTaraDataStore().edit {
                    it[booleanPreferencesKey(noticeKey)] = false
                }
            }
        }
    }

    /**
     * Starts one async upload per image in viewModelScope and waits for all of them. Results line
     * up with images by index. Each success sets that item's fileId. The updated list is written
     * to state even when some uploads failed, so successful ids are kept for a retry.
     */
    private suspend fun uploadImages(images: List<ImageItem>): Result<Unit> {
        if (images.isEmpty()) return Result.success(Unit)
        return try {
            val deferreds = images.map { item ->
                viewModelScope.async { repository.uploadImage(item.uri, UploadFileScene.DEMAND) }
            }
            val results = deferreds.awaitAll()
            val success = results.all { it.isSuccess }
            val updatedList = images.mapIndexed { index, item ->
                val result = results[index]
                if (result.isSuccess) {
                    when (val resp = result.getOrNull()) {
                        is UploadFileResp -> item.copy(fileId = resp.fileId)
                        else -> item
                    }
                } else {
                    item
                }
            }
            _uiState.update { it.copy(images = updatedList) }
            if (!success) {
                // One failed image is enough to fail the whole call, which keeps onNextClick on
                // the first step.
                return Result.failure(Exception("Some images upload failed"))
            }
            Result.success(Unit)

        } catch (e: Exception) {
            Result.failure(e)
        }

    }

}
