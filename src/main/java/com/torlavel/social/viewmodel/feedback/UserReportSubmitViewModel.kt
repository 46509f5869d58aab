/*
 * Drives a report submission page: it reads the report scene, type and entry ID from navigation
 * arguments and collects the description text and picked images from UI events. Events arrive
 * through onEvent, which edits the shared ReportDescUiState or starts a submit. A submit first
 * uploads the first selected image, if any, then sends the description with the file ID to the
 * repository. The result is shown as a toast and written to the state flow, and a success also
 * fires a one-shot event.
 */
package com.torlavel.social.viewmodel.feedback

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import com.torlavel.social.R
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.UploadFileScene
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.ui.navigation.UserReportSubmitRoute
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger

/**
 * Manages state for Report feature page.
 */
class UserReportSubmitViewModel(private val repository: SocialRepository, savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Every state change goes through update on this flow, so concurrent copies do not overwrite
     * one another.
     */
    private val _uiState: MutableStateFlow<ReportDescUiState> = MutableStateFlow(ReportDescUiState())
    val uiState: StateFlow<ReportDescUiState> = _uiState.asStateFlow()

    /**
     * The route is decoded once at construction, so scene, type and entry ID stay fixed for the
     * life of this view model.
     */
    val args: UserReportSubmitRoute = savedStateHandle.toRoute<UserReportSubmitRoute>()
    private val reportScene = args.reportScene
    private val reportType = args.reportType
    private val entryId = args.entryId

    /**
     * With no replay or buffer, a success emitted while nothing is collecting is lost, so the
     * screen must be collecting before it submits.
     */
    private val _submitSuccessEvent: MutableSharedFlow<Unit> = MutableSharedFlow()
    val submitSuccessEvent: SharedFlow<Unit> = _submitSuccessEvent.asSharedFlow()

    /**
     * Submits a report description.
     *
     * @param reportScene The scene of the report.
     * @param reportType The type of the report.
     * @param reportDesc The description of the report.
     * @param entryId The ID of the entry.
     */
    private fun submitReportDesc(
        reportScene: Int,
        reportType: Int,
        reportDesc: String,
        entryId: String
    ) {
        // This is set synchronously before the coroutine starts, so the UI sees the busy flag at
        // once.
        _uiState.update { it.copy(isSubmitting = true) }

        viewModelScope.launch {
            // The image list is read when the coroutine starts, so images added after that are not
            // sent with this report.
            val imageList = _uiState.value.imageList
            var imageFileId: String? = null
            if (imageList.isNotEmpty()) {
                AiTestTimelineRecorder.record("report", "image_upload", "started")
                // A failed upload is only logged, and the report is still submitted without an
                // image.
                imageFileId = uploadImage(imageList)
                if (imageFileId == null) {
                    AppLogger.info("UserReportSubmitViewModel", "submitReportDesc: image upload failed")
                    AiTestTimelineRecorder.record("report", "image_upload", "failed")
                } else {
                    AiTestTimelineRecorder.record("report", "image_upload", "succeeded")
                }
            }
            AppLogger.info("UserReportSubmitViewModel", "submitReportDesc: imageFileId= $imageFileId")
            // With no image, or after a failed upload, the request still gets one entry in
            // imageFileIds, which is an empty string.
            val finalImageFileId = imageFileId ?: ""

            AiTestTimelineRecorder.record("report", "submit_request", "started")
            repository.submitReportDesc(
                reportScene = reportScene,
                reportType = reportType,
                reportDesc = reportDesc,
                imageFileIds = listOf(finalImageFileId),
                entryId = entryId
            ).onSuccess { result ->
                AiTestTimelineRecorder.record("report", "submit_result", "succeeded")
                // The toast text comes from the server result rather than a local string resource.
                InteractionUiHelper.showToast(this, result.reportToast)
                AiTestTimelineRecorder.record("report", "feedback", "shown")
                _uiState.update {
                    it.copy(
                        isSubmitting = false,
                        isSubmitSuccess = true
                    )
                }
                // This fires after the state update, so collectors reacting to it already see
                // isSubmitSuccess as true.
                _submitSuccessEvent.emit(Unit)
            }.onFailure {
                AiTestTimelineRecorder.record("report", "submit_result", "failed")
                // Any failure, whatever its cause, shows the same network error message.
                InteractionUiHelper.showToastResId(
                    R.string.network_error,
                    this
                )
                // Only the busy flag is cleared here, so the typed text and images stay for
                // another attempt.
                _uiState.update { it.copy(isSubmitting = false) }
            }
        }
    }

    /**
     * Uploads an image to the server and returns its file ID.
     *
     * @param uriList The selected image URIs; only the first one is uploaded.
     * @return The file ID of the uploaded image, or null if the upload fails.
     */
    private suspend fun uploadImage(uriList: List<Uri>): String? {
        // The caller only calls this after checking that the list is non-empty, and any images
        // after the first are ignored.
        val uri = uriList[0]
        return repository.uploadImage(uri, UploadFileScene.REPORT).getOrNull()?.fileId
    }


    /**
     * Handles UI events for the Report feature.
     *
     * @param event The UI event to handle.
     */
    fun onEvent(event: ReportDescEvent) {
        // ImageRemoved uses list minus, which drops only the first matching URI.
        when (event) {
            is ReportDescEvent.TextChanged -> _uiState.update { it.copy(reportDesc = event.text) }
            is ReportDescEvent.ImageSelected -> event.uri?.let { uri ->
                _uiState.update {
                    // No duplicate check is made, so picking the same URI twice adds it twice, and
                    // a null URI is ignored.
                    it.copy(imageList = it.imageList + uri)
                }
            }

            is ReportDescEvent.ImageRemoved -> _uiState.update { state ->
                state.copy(imageList = state.imageList - event.uri)
            }

            is ReportDescEvent.Submit -> submitReportDesc(
                reportScene = reportScene,
                reportType = reportType,
                reportDesc = _uiState.value.reportDesc.text,
                entryId = entryId
            )
        }
    }
}
