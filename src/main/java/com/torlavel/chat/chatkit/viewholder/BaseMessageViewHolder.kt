/*
 * Base for chat message view holders, where binding flows from onBindMessageAt to onBindMessage to
 * renderMessage. Subclasses override whichever level supplies the context they need, and the click
 * and long-click setters do nothing unless overridden.
 */
package com.torlavel.chat.chatkit.viewholder

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlavel.chat.chatkit.BaseMessage

/**
 * 消息ViewHolder基类
 */
abstract class BaseMessageViewHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * 绑定消息基础方法
     */
    abstract fun renderMessage(message: BaseMessage)

    /**
     * 绑定消息时传入上一条消息
     * 子类可覆写此方法来利用上下文信息
     */
    open fun onBindMessage(message: BaseMessage, previousMessage: BaseMessage?) {
        // The previous message is ignored by default.
        renderMessage(message)
    }

    /**
     * 绑定消息时传入位置、上一条消息和首条标记
     * 子类可覆写此方法
     */
    open fun onBindMessageAt(
        message: BaseMessage,
        position: Int,
        previousMessage: BaseMessage?,
        isFirst: Boolean
    ) {
        // Position and isFirst are dropped here, so only overrides of this method can use them.
        onBindMessage(message, previousMessage)
    }

    /**
     * 设置消息项点击监听器
     */
    open fun setOnItemClickListener(listener: ((BaseMessage) -> Unit)) {
    }

    /**
     * 设置消息项长按监听器
     */
    open fun setOnItemLongClickListener(listener: ((BaseMessage) -> Boolean)) {
    }
}
