package com.torlavel.social.viewmodel.feedback

import android.net.Uri
import androidx.compose.ui.text.input.TextFieldValue

/**
 * State holder for the Report Description feature.
 *
 * Stores user input, selected images, and submission status flags.
 *
 * @property reportDesc Current report description text with cursor state.
 * @property imageList List of image URIs selected by the user for upload.
 * @property isSubmitting Indicates whether a submit request is in progress.
 * @property isSubmitSuccess Indicates whether submission completed successfully.
 */
data class ReportDescUiState(
    val reportDesc: TextFieldValue = TextFieldValue(""),
    val imageList: List<Uri> = emptyList(),
    val isSubmitting: Boolean = false,
    val isSubmitSuccess: Boolean = false
)
