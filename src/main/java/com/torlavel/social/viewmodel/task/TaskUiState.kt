/*
 * Holds the task-publishing screen as one immutable value: step, demand, description and prompt
 * fields, images, suggestions, templates and progress flags. Defaults give an empty form on the
 * content-input step.
 */
package com.torlavel.social.viewmodel.task

import androidx.compose.ui.text.input.TextFieldValue
import app.social.model.DemandTemplate
import com.torlavel.social.viewmodel.status.ImageItem

data class TaskUiState(
    val noticeOverWrite: Boolean = false,
    val currentStep: TaskTaskPublishStep = TaskTaskPublishStep.INPUT_CONTENT,
    val color:     List<String>?     = null,
    val demand:    TextFieldValue    = TextFieldValue(""),
    val desc:      TextFieldValue    = TextFieldValue(""),
    val images:    List<ImageItem>   = emptyList(),
    val prompt:    TextFieldValue    = TextFieldValue(""),
    val recommendDemands:     List<String>?     = emptyList(),
    val templates: List<DemandTemplate>? = emptyList(),
    val isUploading:      Boolean = false,
    val isPublishing:     Boolean = false,
    val publishSuccess: Boolean = false,
    val errorMessage:   String?  = null,
    val isPromptSseLoading: Boolean = false,
    val isPromptTypewriting: Boolean = false,
) {
    /**
     * Valid only when the demand has a non-whitespace character, so a demand of just spaces stays
     * invalid.
     */
    val isStep1Valid: Boolean
        get() = demand.text.isNotBlank()
}
