/*
 * Shows an InvalidMessage's content text in a chat row and routes taps on it. A tap on the row
 * goes to itemClickListener with the bound message. A tap on the warning icon or the text goes to
 * retryClickListener instead. All these handlers read currentMessage, which each bind sets.
 */
package com.torlavel.chat.chatkit.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torlavel.chat.R
import com.torlavel.chat.chatkit.BaseMessage
import com.torlavel.chat.chatkit.InvalidMessage

class InvalidMessageViewHolder(itemView: View) : BaseMessageViewHolder(itemView) {

    internal var itemClickListener: ((BaseMessage) -> Unit)? = null
    private var currentMessage: BaseMessage? = null
    private var retryClickListener: ((InvalidMessage) -> Unit)? = null
    private val contentView: TextView = itemView.findViewById(R.id.tv_invalid_message)!!

    init {
        // dividerView holds the iv_warning icon; the !! here and on contentView make construction
        // fail if the layout lacks either view.
        val dividerView: ImageView = itemView.findViewById(R.id.iv_warning)!!

        this.itemView.setOnClickListener {
            currentMessage?.let { message ->
                itemClickListener?.invoke(message)
            }
        }
        
        // 为叹号图标添加专门的点击监听器
        dividerView.setOnClickListener {
            // 点击叹号时触发重发功能
            currentMessage?.let { message ->
                if (message is InvalidMessage) {
                    retryClickListener?.invoke(message)
                }
            }
        }
        
        // 为文本内容添加点击监听器
        contentView.setOnClickListener {
            // 点击文本时也触发重发功能
            currentMessage?.let { message ->
                if (message is InvalidMessage) {
                    retryClickListener?.invoke(message)
                }
            }
        }
    }

    /**
     * Any message that is not an InvalidMessage is ignored, leaving the previous text and
     * currentMessage in place.
     */
    override fun onBindMessage(message: BaseMessage, previousMessage: BaseMessage?) {
        if (message !is InvalidMessage) return;
        // 保存当前消息
        currentMessage = message;
        contentView.text = message.content;

    }

    override fun renderMessage(message: BaseMessage) {
        if (message !is InvalidMessage) return
        currentMessage = message
        contentView.text = message.content
    }
    

    
    /**
     * position and showStatus are ignored, so this binds exactly like onBindMessage.
     */
    override fun onBindMessageAt(message: BaseMessage, position: Int, previousMessage: BaseMessage?, showStatus: Boolean) {
        // 非法消息不需要显示发送状态，调用默认实现
        onBindMessage(message, previousMessage)
    }

    override fun setOnItemClickListener(listener: (BaseMessage) -> Unit) {
        itemClickListener = listener
    }

    fun setOnRetryClickListener(listener: (InvalidMessage) -> Unit) {
        retryClickListener = listener
    }
}
