/*
 * Binds a text chat message into one row, showing its content, an optional quoted reply and an
 * optional timestamp. Depending on isSent, the row also shows either a delivery-status icon or the
 * sender's avatar. The three bind entry points share the same steps, and each first stores the
 * message in message. The status-icon tap later reads that stored message when it opens the resend
 * dialog, and the dialog's resend button runs the callback set through setOnRetryListener.
 */
package com.torlavel.chat.chatkit.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.torlavel.chat.R
import com.torlavel.chat.chatkit.BaseMessage
import com.torlavel.chat.chatkit.CopyPopWindow
import com.torlavel.chat.chatkit.ImageReplyMessage
import com.torlavel.chat.chatkit.MessageStatus
import com.torlavel.chat.chatkit.MessageTimeUtil
import com.torlavel.chat.chatkit.ResendDialog
import com.torlavel.chat.chatkit.TextMessage
import com.torlavel.chat.chatkit.TextReplyMessage
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 文本消息ViewHolder
 */
class TextMessageViewHolder(
    itemView: View,
    private val isSent: Boolean
) : BaseMessageViewHolder(itemView) {

    companion object {
        const val VIEW_TYPE = 0

        /**
         * Opens the dialog only for a TextMessage whose status is FAILED, so any other message or
         * status does nothing. Choosing resend passes that same message to retryListener, and the
         * cancel handler is empty.
         */
        fun showResendDialog(holder: TextMessageViewHolder) {
            val message = holder.message as? TextMessage
            if (message != null && message.status == MessageStatus.FAILED) {
                val dialog = ResendDialog(holder.itemView.context)
                dialog.setOnResendClickListener {
                    holder.retryListener?.invoke(message)
                }
                dialog.setOnCancelClickListener {
                    // do nothing
                }
                dialog.show()
            }
        }
    }

    /**
     * Holds the last TextMessage passed to a bind method and is null until the first such bind.
     * Non-text messages return early and leave it unchanged.
     */
    var message: BaseMessage? = null
        private set

    /**
     * The layout must contain tv_message or construction throws. The other views are looked up as
     * nullable, so a layout may leave them out and every use of them is null-safe.
     */
    internal val contentView: TextView = itemView.findViewById(R.id.tv_message)!!
    private val timeView: TextView? = itemView.findViewById(R.id.tv_time)
    private val statusView: ImageView? = itemView.findViewById(R.id.iv_status)
    private val avatarView: ImageView? = itemView.findViewById(R.id.iv_avatar)

    // 引用回复组件
    private val replyQuoteView: View? = itemView.findViewById(R.id.rl_reply_quote)
    private val replyContentView: TextView? = itemView.findViewById(R.id.tv_reply_content)

    private val timeFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())

    /**
     * While this is null, choosing resend in the dialog does nothing.
     */
    private var retryListener: ((TextMessage) -> Unit)? = null

    // 长按复制菜单
    internal var copyPopWindow: CopyPopWindow? = null

    /**
     * The failed-status icon is the tap target for resending. Taps while another icon such as
     * uploading is shown are ignored because showResendDialog checks the status.
     */
    init {
        this.itemView.setOnLongClickListener(TextMessageLongClickListener(this))
        // 点击失败状态图标时弹出重发对话框
        statusView?.setOnClickListener { showResendDialog(this) }
    }

    /**
     * Binds without a previous message, so the timestamp is always hidden and a sent message's
     * status icon is always allowed.
     */
    override fun renderMessage(message: BaseMessage) {
        if (message !is TextMessage) return

        this.message = message

        // 显示消息内容
        contentView.text = message.content

        // 更新引用显示
        updateReply(message)

        // 隐藏单独的时间显示
        timeView?.visibility = View.GONE

        // isSent is fixed when the holder is created, so one holder only ever shows status icons
        // or only avatars.
        if (isSent) {
            // 自己发送的消息：显示状态图标
            updateStatus(message, true)
        } else {
            // 对方发送的消息：显示头像
            loadAvatar(message)
        }
    }

    /**
     * Takes the same steps as renderMessage, except that the timestamp is shown when
     * MessageTimeUtil.shouldShowTimestamp returns true for this message and prevMessage.
     */
    override fun onBindMessage(message: BaseMessage, prevMessage: BaseMessage?) {
        if (message !is TextMessage) return

        this.message = message

        // 显示消息内容
        contentView.text = message.content

        // 更新引用显示
        updateReply(message)

        // 显示或隐藏时间戳
        val shouldShowTime = MessageTimeUtil.shouldShowTimestamp(message, prevMessage)
        // Hidden timestamps use GONE, so they take no space in the row.
        timeView?.apply {
            if (shouldShowTime) {
                visibility = View.VISIBLE
                text = MessageTimeUtil.formatMessageTime(message.timestamp)
            } else {
                visibility = View.GONE
            }
        }

        if (isSent) {
            // 自己发送的消息：显示状态图标
            updateStatus(message, true)
        } else {
            // 对方发送的消息：显示头像
            loadAvatar(message)
        }
    }

    /**
     * Works like onBindMessage, but the caller decides through showStatus whether a sent message's
     * status icon may appear.
     */
    override fun onBindMessageAt(message: BaseMessage, position: Int, prevMessage: BaseMessage?, showStatus: Boolean) {
        if (message !is TextMessage) return

        this.message = message

        // 显示消息内容
        contentView.text = message.content

        // 更新引用显示
        updateReply(message)

        // 显示或隐藏时间戳
        val shouldShowTime = MessageTimeUtil.shouldShowTimestamp(message, prevMessage)
        timeView?.apply {
            if (shouldShowTime) {
                visibility = View.VISIBLE
                text = MessageTimeUtil.formatMessageTime(message.timestamp)
            } else {
                visibility = View.GONE
            }
        }

        if (isSent) {
            // 自己发送的消息：显示状态图标
            updateStatus(message, showStatus)
        } else {
            // 对方发送的消息：显示头像
            loadAvatar(message)
        }
    }

    /**
     * For a non-empty URL, loads the avatar as a circle, with the default image used as
     * placeholder and on error. For a null or empty URL, clears any Glide request on the view
     * first, so a load started for a recycled row cannot later replace the default image.
     */
    fun loadAvatar(message: TextMessage) {
        avatarView?.let { view ->
            if (!message.avatar.isNullOrEmpty()) {
                Glide.with(itemView.context)
                    .load(message.avatar)
                    .placeholder(R.drawable.ic_default_avatar)
                    .error(R.drawable.ic_default_avatar)
                    .circleCrop()
                    .into(view)
            } else {
                // 使用默认头像
                Glide.with(itemView.context).clear(view)
                view.setImageResource(R.drawable.ic_default_avatar)
            }
        }
    }

    /**
     * With showStatus false the icon is hidden whatever the status. Otherwise UPLOADING and FAILED
     * show their icons, and SUCCESS and CONTENT_VIOLATION hide it. Any other status leaves the
     * icon as the previous bind set it.
     */
    fun updateStatus(message: TextMessage, showStatus: Boolean) {
        statusView?.let { statusView ->
            if (!showStatus) {
                statusView.visibility = View.GONE
                return
            }

            when (message.status) {
                MessageStatus.UPLOADING -> {
                    statusView.visibility = View.VISIBLE
                    statusView.setImageResource(R.drawable.ic_uploading)
                }
                MessageStatus.SUCCESS -> {
                    statusView.visibility = View.GONE
                }
                MessageStatus.FAILED -> {
                    statusView.visibility = View.VISIBLE
                    statusView.setImageResource(R.drawable.ic_failed)
                }
                MessageStatus.CONTENT_VIOLATION -> {
                    statusView.visibility = View.GONE
                }
                else -> {}
            }
        }
    }

    /**
     * A quoted image reply shows a fixed label instead of its content, while text and other reply
     * kinds show reply.content. With no reply the quote block is hidden.
     */
    fun updateReply(message: TextMessage) {
        val reply = message.replyTo
        if (reply != null) {
            replyQuoteView?.visibility = View.VISIBLE
            replyContentView?.text = when (reply) {
                is TextReplyMessage -> reply.content
                is ImageReplyMessage -> "[图片]"
                else -> reply.content
            }
        } else {
            replyQuoteView?.visibility = View.GONE
        }
    }

    override fun setOnItemClickListener(listener: (BaseMessage) -> Unit) {
    }

    override fun setOnItemLongClickListener(listener: (BaseMessage) -> Boolean) {
    }

    /**
     * Replaces the callback run when the user confirms resending a failed message, and null
     * removes it.
     */
    fun setOnRetryListener(listener: ((TextMessage) -> Unit)?) {
        this.retryListener = listener
    }

    private class TextMessageLongClickListener(
        val holder: TextMessageViewHolder
    ) : View.OnLongClickListener {
        /**
         * Returning false reports the long press as not handled.
         */
        override fun onLongClick(v: View?): Boolean {
            return false
        }
    }
}
