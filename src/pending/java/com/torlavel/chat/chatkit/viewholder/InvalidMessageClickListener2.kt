/*
 * Forwards a tap to the holder's item callback with the bound message, doing nothing when either
 * is null.
 */
package com.torlavel.chat.chatkit.viewholder

import android.view.View

/**
 * InvalidMessageViewHolder 内部的点击监听器
 */
class InvalidMessageClickListener2(private val holder: InvalidMessageViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        // 将点击事件回调给上层处理
        holder.boundMessage?.let { message ->
            holder.itemClickListener?.invoke(message)
        }
    }
}
