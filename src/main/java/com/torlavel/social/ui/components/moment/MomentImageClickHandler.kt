/*
 * Wraps an image-click callback so the tapped index and the image list pass to it unchanged.
 */
package com.torlavel.social.ui.components.moment

import app.social.model.Image as ImageInfo

/**
 * 图片点击处理器。
 */
class MomentImageClickHandler(private val onImageClick: (Int, List<ImageInfo>) -> Unit) {
    operator fun invoke(index: Int, imageList: List<ImageInfo>) {
        onImageClick(index, imageList)
    }
}
