/*
 * Connects ImageSaveController to the UI. Each public call goes to the controller, copies the
 * resulting state into a StateFlow, then turns any returned effect into a save coroutine or a
 * one-shot event. Events pass through a buffered channel exposed with receiveAsFlow, so each event
 * reaches one collector. Saves run in viewModelScope through ImageSaveCoordinator.
 */
package com.torlavel.social.ui.screens.imagedetail

import com.torlavel.social.image.ImageSourceModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavel.social.image.ImageSaveCoordinator
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

internal class ImageSaveViewModel(
    private val imageSaveCoordinator: ImageSaveCoordinator,
) : ViewModel() {
    private val controller = ImageSaveController()
    private var activeSaveJob: Job? = null

    private val mutableState = MutableStateFlow(controller.state)
    /**
     * Buffered so that trySend in handleEffect still succeeds while no collector is active, until
     * the buffer is full.
     */
    private val eventChannel = Channel<ImageSaveEvent>(Channel.BUFFERED)

    internal val state: StateFlow<ImageSaveUiState> = mutableState.asStateFlow()
    internal val events: Flow<ImageSaveEvent> = eventChannel.receiveAsFlow()

    fun onPageChanged(currentPageIndex: Int) {
        controller.onPageChanged(currentPageIndex)
        publishState()
    }

    fun onOriginalLongPress(
        source: ImageSourceModel.Source,
        pageIndex: Int,
        currentPageIndex: Int,
        isOriginalLoaded: Boolean,
    ) {
        controller.onOriginalLongPress(
            source = source,
            pageIndex = pageIndex,
            currentPageIndex = currentPageIndex,
            isOriginalLoaded = isOriginalLoaded,
        )
        publishState()
    }

    fun onMenuDismissed() {
        controller.onMenuDismissed()
        publishState()
    }

    fun onSaveAction(
        currentPageIndex: Int,
        apiLevel: Int,
        hasLegacyWritePermission: Boolean,
    ) {
        val effect = controller.onSaveAction(
            currentPageIndex = currentPageIndex,
            apiLevel = apiLevel,
            hasLegacyWritePermission = hasLegacyWritePermission,
        )
        // State is published before the effect is handled, so observers see the menu closed before
        // a permission request or save begins.
        publishState()
        handleEffect(effect)
    }

    fun onLegacyPermissionResult(granted: Boolean) {
        val effect = controller.onLegacyPermissionResult(granted)
        publishState()
        handleEffect(effect)
    }

    private fun handleEffect(effect: ImageSaveEffect?) {
        when (effect) {
            // 已有保存执行中时，startSave 会忽略新的请求。
            is ImageSaveEffect.Save -> startSave(effect.source)
            ImageSaveEffect.ShowSaved -> eventChannel.trySend(ImageSaveEvent.SaveSucceeded)
            ImageSaveEffect.ShowFailed -> eventChannel.trySend(ImageSaveEvent.SaveFailed)
            ImageSaveEffect.NeedsPermission -> eventChannel.trySend(ImageSaveEvent.RequestPermission)
            else -> Unit
        }
    }

    private fun startSave(source: ImageSourceModel.Source) {
        if (activeSaveJob?.isActive == true) return
        // The job is created lazily and started only after assignment, so activeSaveJob refers to
        // it before its body runs, even when the dispatcher runs it at once.
        activeSaveJob = viewModelScope.launch(start = CoroutineStart.LAZY) {
            val saved = try {
                imageSaveCoordinator.save(source).isSuccess
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (_: Exception) {
                false
            }
            // If the controller was cleared in the meantime, activeSource is null and no message
            // is shown; otherwise the active slot is freed and the result becomes ShowSaved or
            // ShowFailed.
            val effect = if (controller.state.activeSource == null) {
                null
            } else {
                controller.onActiveSaveFinished()
                if (saved) {
                    ImageSaveEffect.ShowSaved
                } else {
                    ImageSaveEffect.ShowFailed
                }
            }
            publishState()
            // Sending the result back through handleEffect emits SaveSucceeded or SaveFailed.
            handleEffect(effect)
        }.also { job -> job.start() }
    }

    private fun publishState() {
        mutableState.value = controller.state
    }

    /**
     * Resets and publishes the controller state, cancels any running save, and cancels the event
     * channel, which stops the events flow.
     */
    override fun onCleared() {
        controller.clear()
        publishState()
        activeSaveJob?.cancel()
        activeSaveJob = null
        eventChannel.cancel()
        super.onCleared()
    }
}
