/*
 * Callback that forwards the given image to the editor view model, wrapped in an image-removed
 * event.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.status.ImageItem
import com.torlavel.social.viewmodel.status.StatusEditorEvent
import com.torlavel.social.viewmodel.status.UpdateStatusViewModel

internal class ImageRemovedHandler(
    private val viewModel: UpdateStatusViewModel,
) : (ImageItem) -> Unit {
    override fun invoke(item: ImageItem) {
        viewModel.onEvent(StatusEditorEvent.ImageRemoved(item))
    }
}
