/*
 * Holds the feedback form's state and submits it. The two text fields, the selected images and the
 * feedback type each sit in their own StateFlow. submit uploads the first image if one is
 * selected, then sends the type, the trimmed texts and the image id through the repository. It
 * then shows a toast, clears the loading flag and, on success only, emits a one-shot event.
 */
package com.torlavel.social.viewmodel.profile

import android.net.Uri
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torlavel.social.R
import com.torlavel.social.data.SocialRepository
import com.torlavel.social.data.UploadFileScene
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper
import com.torlavel.social.viewmodel.interaction.showToastResId
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.AppLogger

class FeedbackViewModel(private val repository: SocialRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(FeedbackUiState())
    val uiState: StateFlow<FeedbackUiState> = _uiState.asStateFlow()
    private val _feedbackFieldValue = MutableStateFlow(TextFieldValue(""))
    val feedbackFieldValue = _feedbackFieldValue.asStateFlow()
    private val _contactFieldValue = MutableStateFlow(TextFieldValue(""))
    val contactFieldValue = _contactFieldValue.asStateFlow()
    /**
     * Buffered so that send does not suspend when no screen is collecting. receiveAsFlow hands
     * each event to a single collector once, whereas a StateFlow would replay it.
     */
    private val _submitSuccessEvent = Channel<Unit>(Channel.BUFFERED)
    val submitSuccessEvent = _submitSuccessEvent.receiveAsFlow()

    fun onContentChanged(value: TextFieldValue) {
        _feedbackFieldValue.value = value
    }
    fun onContactChanged(value: TextFieldValue){
        _contactFieldValue.value = value
    }

    fun onImageSelected(uri: Uri?) {
        if (uri == null) return
        // Appends, so the same uri can be listed twice; onImageRemoved drops only its first match,
        // since List minus an element removes one occurrence.
        _uiState.update { it.copy(imageList = it.imageList + uri) }
    }
    fun onImageRemoved(uri: Uri) {
        _uiState.update { it.copy(imageList = it.imageList - uri) }
    }
    fun changeFeedbackType(type: FeedbackType) {
        _uiState.update { it.copy(type = type) }
    }

    // Only the first selected image is uploaded; returns null if the upload fails.
    private suspend fun uploadImages(uriList: List<Uri>): String? {
        val fileId = mutableListOf<String?>()
        // uriList must not be empty, because index 0 throws otherwise; submit ensures this by
        // checking isNotEmpty first.
        repository.uploadImage(uriList[0], UploadFileScene.FEEDBACK)
            .onSuccess {
                fileId += it.fileId
            }
        return fileId.firstOrNull()
    }


    fun submit() {
        // Ignores taps while a submission is in flight, since isLoading stays true until the
        // repository result arrives.
        if (_uiState.value.isLoading) return

        viewModelScope.launch {

            _uiState.update { it.copy(isLoading = true) }

            var finalImageFileId: String? = null

            val imageList = _uiState.value.imageList
            if (imageList.isNotEmpty()) {
                val fileId = uploadImages(imageList)
                // An upload failure is only logged; the feedback is still submitted without an
                // image.
                if (fileId == null) {
                    AppLogger.log("FeedbackViewModel", "submit: image upload failed")
                } else {
                    finalImageFileId = fileId
                }
            }

            AppLogger.log(
                "FeedbackViewModel",
                "submitReportDesc: imageFileId= $finalImageFileId"
            )

            val result = repository.submitFeedback(
                _uiState.value.type,
                _feedbackFieldValue.value.text.trim(),
                _contactFieldValue.value.text.trim(),
                listOf(finalImageFileId.orEmpty())
            )
            result.onSuccess {
                InteractionUiHelper.showToastResId(R.string.feedback_submit_success, this)
                _uiState.update { it.copy(isLoading = false) }
                // Sent after isLoading is cleared, so a screen reacting to the event sees the form
                // idle.
                _submitSuccessEvent.send(Unit)
            }
            result.onFailure {
                InteractionUiHelper.showToastResId(R.string.feedback_submit_failed, this)
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

}
