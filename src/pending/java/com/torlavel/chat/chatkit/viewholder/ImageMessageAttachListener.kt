/*
 * Reloads a row's image when the row enters the window and releases it when the row leaves.
 */
package com.torlavel.chat.chatkit.viewholder

import android.view.View
import com.bumptech.glide.Glide
import com.torlavel.chat.chatkit.ImageMessage

/**
 * 图片消息视图的附加状态监听器
 */
class ImageMessageAttachListener(private val holder: ImageMessageViewHolder) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        val imageMessage = holder.boundMessage as? ImageMessage
        if (imageMessage != null) {
            // Reloads only when the view shows no drawable, preferring the thumbnail URL over the
            // full image.
            if (holder.imageView.drawable == null) {
                val imageUrl = imageMessage.thumbnailUrl ?: imageMessage.imageUrl
                imageUrl.let { holder.loadImage(it) }
            }
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        // Clearing the Glide request cancels any load still running and frees the image once the
        // row is off screen.
        Glide.with(holder.itemView.context).clear(holder.imageView)
    }
}
