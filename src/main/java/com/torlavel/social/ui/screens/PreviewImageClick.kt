/*
 * Before opening an image preview, clears focus and hides the keyboard, then passes the tapped
 * image to the preview callback.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.viewmodel.status.ImageItem

class PreviewImageClick(
    private val onPreviewImage: (ImageItem) -> Unit,
    private val focusManagerClear: () -> Unit,
    private val keyboardHide: () -> Unit
) : (ImageItem) -> Unit {
    override fun invoke(image: ImageItem) {
        focusManagerClear()
        keyboardHide()
        onPreviewImage(image)
    }
}
