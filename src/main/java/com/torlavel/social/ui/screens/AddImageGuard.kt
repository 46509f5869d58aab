/*
 * Wraps an add-image callback so that it runs only while fewer than nine images are selected,
 * reading the editor state at the moment of the click.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.State
import com.torlavel.social.viewmodel.status.UpdateStatusEditorState

class AddImageGuard(
    private val state: State<UpdateStatusEditorState>,
    private val onAddImage: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // At most 9 images can be attached
        if (state.value.draft.selectedImages.size < 9) {
            onAddImage()
        }
    }
}
