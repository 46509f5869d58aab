/*
 * Passes the tapped image view and the bound image message's full imageUrl to the holder's image
 * callback. Other message types are ignored.
 */
package com.torlavel.chat.chatkit.viewholder

import android.view.View
import com.torlavel.chat.chatkit.ImageMessage

/**
 * 点击事件监听器类
 */
class ImageMessageClickListener(private val holder: ImageMessageViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        val imageMessage = holder.boundMessage as? ImageMessage ?: return
        val imageClickListener = holder.imageClickListener

        imageClickListener?.invoke(holder.imageView, imageMessage.imageUrl)
    }
}
