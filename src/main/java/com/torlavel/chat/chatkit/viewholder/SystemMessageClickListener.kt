/*
 * Forwards a tap on a system message row to the holder's item callback, but only when a message is
 * bound.
 */
package com.torlavel.chat.chatkit.viewholder

import android.view.View

/**
 * 系统消息点击事件监听器类
 */
class SystemMessageClickListener(private val holder: SystemMessageViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentMessage = holder.message ?: return
        holder.itemClickListener?.invoke(currentMessage)
    }
}
