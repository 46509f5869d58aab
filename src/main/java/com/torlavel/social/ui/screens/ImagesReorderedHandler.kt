/*
 * Callback that passes the whole reordered image list to the editor view model in one
 * images-reordered event.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.status.ImageItem
import com.torlavel.social.viewmodel.status.StatusEditorEvent
import com.torlavel.social.viewmodel.status.UpdateStatusViewModel

internal class ImagesReorderedHandler(
    private val viewModel: UpdateStatusViewModel,
) : (List<ImageItem>) -> Unit {
    override fun invoke(images: List<ImageItem>) {
        viewModel.onEvent(StatusEditorEvent.ImagesReordered(images))
    }
}
