/*
 * Shows the long-press action for an image message after dismissing any popup already open.
 */
package com.torlavel.chat.chatkit.viewholder

import android.view.View
import com.torlavel.chat.chatkit.ImageMessage

/**
 * 长按事件监听器类
 */
class ImageMessageLongClickListener(private val holder: ImageMessageViewHolder) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val message = holder.boundMessage ?: return false

        if (message is ImageMessage) {
            holder.popWindow?.dismiss()
            holder.imageView.post(ImageLongClickRunnable(1, holder, message))
        }

        // Returning true consumes the press for any bound message, including non-image ones, so no
        // tap fires after it.
        return true
    }
}
