/*
 * Defines the closed set of actions on the task edit screen: text edits carry a TextFieldValue,
 * image events carry URIs or ImageItems, and clicks that need no data are singleton objects.
 */
package com.torlavel.social.viewmodel.task

import android.net.Uri
import androidx.compose.ui.text.input.TextFieldValue
import com.torlavel.social.viewmodel.status.ImageItem

sealed interface TaskEditEvent {
    data class OnDemandChanged(val text: TextFieldValue) : TaskEditEvent
    data class OnDescChanged(val text: TextFieldValue) : TaskEditEvent
    data class OnPromptChanged(val text: TextFieldValue) : TaskEditEvent
    data class OnImagesSelected(val uris: List<Uri>) : TaskEditEvent
    data class OnImageRemoved(val item: ImageItem) : TaskEditEvent
    /**
     * Carries the whole image list in its new order, not a single move.
     */
    data class OnImagesReordered(val newImages: List<ImageItem>) : TaskEditEvent
    object OnAddImageClicked : TaskEditEvent
    /**
     * Identifies the chosen suggestion only by its position.
     */
    data class OnSugClicked(val index: Int) : TaskEditEvent
    object OnNextClicked : TaskEditEvent
    object OnCancelClicked : TaskEditEvent
    object OnPublishClicked : TaskEditEvent
    object OnDismissed : TaskEditEvent
}
