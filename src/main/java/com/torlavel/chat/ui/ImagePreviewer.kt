/*
 * Opens a full-screen image viewer over the current activity by adding the popup straight to the
 * window's decor view. The tapped view's drawable is shown at once, and the Glide load of the
 * chosen URL then replaces it.
 */
package com.torlavel.chat.ui

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lxj.xpopup.core.ImageViewerPopupView

/**
 * 聊天图片预览：在当前页面上盖一层全屏图片查看弹窗，显示被点击的那张图片
 */
object ImagePreviewer {

    object Launcher {

        fun open(
            context: Context,
            srcView: ImageView?,
            imageUrls: List<String>,
            startIndex: Int,
            showDownload: Boolean = true,
            enableLoop: Boolean = false,
            onLongClick: () -> Unit = {}
        ) {
            // Only an Activity context has a window to host the popup. Any other context, and an
            // empty URL list, open nothing.
            val activity = context as? Activity ?: return
            if (imageUrls.isEmpty()) return
            // Out-of-range indexes are clamped: with three URLs, startIndex 5 shows the third URL
            // and -1 shows the first.
            val position = startIndex.coerceIn(0, imageUrls.size - 1)
            val popupView = ImageViewerPopupView(activity)
            popupView.setOnLongClickListener {
                onLongClick()
                true
            }
            (activity.window.decorView as ViewGroup).addView(
                popupView,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            // The thumbnail fills the gap until the full image arrives. With no source view or
            // drawable, the popup stays empty until Glide delivers.
            srcView?.drawable?.let { popupView.setImage(it) }
            Glide.with(activity).load(imageUrls[position]).into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    popupView.setImage(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
            ImagePreviewPageLogger(popupView, position)
        }
    }
}
