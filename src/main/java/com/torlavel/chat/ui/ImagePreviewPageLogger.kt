/*
 * Logs each page switch in the image preview popup at debug level.
 */
package com.torlavel.chat.ui

import android.util.Log
import com.lxj.xpopup.core.ImageViewerPopupView

internal object ImagePreviewPageLogger : (ImageViewerPopupView, Int) -> Unit {
    override fun invoke(popupView: ImageViewerPopupView, position: Int) {
        // Adds one to the position, so position 0 logs as image 1.
        Log.d("ImagePreview", "切换到第${position + 1}张图片")
    }
}
