/*
 * Turns a list of BaseMessage into RecyclerView rows on top of BaseQuickAdapter. For each
 * position, getDefItemViewType runs preprocessMessage on the item and the item after it to pick a
 * view type, onCreateDefViewHolder inflates the layout and holder for that type, and convert
 * repeats the same preprocessing before binding, so the bound message always matches the holder
 * type. The setters only store callbacks in fields. Retry listeners are handed to holders when the
 * holders are created, so they should be set before rows appear. The other listeners are applied
 * on every bind. Cached fields on TarotViewHolder are cleared on bind, on recycle and on failed
 * recycle.
 */
package com.torlavel.chat.chatkit

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlavel.chat.R
import com.torlavel.chat.chatkit.viewholder.BaseMessageViewHolder
import com.torlavel.chat.chatkit.viewholder.ImageMessageViewHolder
import com.torlavel.chat.chatkit.viewholder.InvalidMessageViewHolder
import com.torlavel.chat.chatkit.viewholder.SystemMessageViewHolder
import com.torlavel.chat.chatkit.viewholder.TarotViewHolder
import com.torlavel.chat.chatkit.viewholder.TextMessageViewHolder

class ChatAdapter :
    BaseQuickAdapter<BaseMessage, BaseViewHolder>(0) {

    private var onMessageClickListener: ((BaseMessage) -> Unit)? = null

    private var onMessageLongClickListener: ((BaseMessage) -> Boolean)? = null

    private var onImageClickListener: ((ImageView, String) -> Unit)? = null

    private var onTarotDrawClickListener: ((String) -> Unit)? = null

    private var onTarotSpreadSelectionListener: ((String) -> Unit)? = null

    private var onInvalidMessageRetryListener: ((InvalidMessage) -> Unit)? = null

    private var onRetryTextMessageListener: ((TextMessage) -> Unit)? = null

    private var onRetryUploadListener: ((ImageMessage) -> Unit)? = null

    /**
     * Passed to every BaseMessageViewHolder bind; changing it affects only rows bound afterwards.
     */
    private var messageStatusVisible = false

    override fun convert(
        holder: BaseViewHolder,
        item: BaseMessage
    ) {
        // If this is a TarotViewHolder, reset its state before binding
        if (holder is TarotViewHolder) {
            holder.messageId = null
            holder.lastSpread = null
            holder.avatarLoaded = false
        }
        // Handle BaseMessageViewHolder implementations
        if (holder is BaseMessageViewHolder) {
            // Neighbours come from the holder's own position: the first row gets no previous
            // message and the last row gets no next message. The previous message goes to the
            // holder, and the next message is used only for preprocessing.
            val position = holder.bindingAdapterPosition
            val prevMessage =
                if (position > 0) getItem(position - 1) else null
            val nextMessage =
                if (position < itemCount - 1) getItem(position + 1) else null

            // This must match the preprocessing in getDefItemViewType. For example, an
            // ImageMessage with CONTENT_VIOLATION was given VIEW_TYPE_INVALID, so its
            // InvalidMessageViewHolder has to receive the converted InvalidMessage.
            val processedMessage = preprocessMessage(item, nextMessage)

            holder.onBindMessageAt(
                processedMessage,
                position,
                prevMessage,
                messageStatusVisible
            )
            // 设置监听器
            if (holder !is TextMessageViewHolder) {
                onMessageClickListener?.let { holder.setOnItemClickListener(it) }
                onMessageLongClickListener?.let { holder.setOnItemLongClickListener(it) }
            }

            // Special case handling for specific message types
            if (holder is ImageMessageViewHolder) {
                onImageClickListener?.let { holder.setOnImageClickListener(it) }
            }

            if (holder is TarotViewHolder) {
                // Unlike the other listeners, these are passed as they are, including null.
                holder.setOnDrawClickListener(onTarotDrawClickListener)
                holder.setOnSpreadSelectionListener(onTarotSpreadSelectionListener)
            }

            if (holder is InvalidMessageViewHolder) {
                onInvalidMessageRetryListener?.let { holder.setOnRetryClickListener(it) }
            }
        }
    }

    override fun getDefItemViewType(position: Int): Int {
        // The type depends on the following item. For example, a TarotMessage without a result
        // followed by a TextMessage becomes a SystemMessage and gets type 5, while the same
        // message as the last item stays a TarotMessage and gets type 6. A row only receives its
        // new type when it is notified as changed.
        val message = getItem(position)
        val nextMessage =
            if (position < itemCount - 1) getItem(position + 1) else null
        val processedMessage = preprocessMessage(message, nextMessage)
        return when (processedMessage) {
            is TextMessage -> {
                if (processedMessage.isSent) VIEW_TYPE_SENT_TEXT else VIEW_TYPE_RECEIVED_TEXT
            }

            is ImageMessage -> {
                if (processedMessage.isSent) VIEW_TYPE_SENT_IMAGE else VIEW_TYPE_RECEIVED_IMAGE
            }

            is SystemMessage -> VIEW_TYPE_SYSTEM
            is TarotMessage -> VIEW_TYPE_TAROT_CARD
            is InvalidMessage -> VIEW_TYPE_INVALID
            else -> VIEW_TYPE_RECEIVED_TEXT
        }
    }

    override fun onCreateDefViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Each view type maps to one layout and holder. Sent and received text share
        // TextMessageViewHolder and differ only in layout and the flag passed, and the image types
        // work the same way.
        return when (viewType) {
            VIEW_TYPE_SENT_TEXT -> {
                val view =
                    inflater.inflate(R.layout.item_chat_sent_text, parent, false)
                TextMessageViewHolder(view, true).apply {
                    // The retry listener is read from the field once, when the holder is created,
                    // so a later setOnRetryTextMessageListener call does not reach holders that
                    // already exist.
                    setOnRetryListener(onRetryTextMessageListener)
                }
            }

            VIEW_TYPE_RECEIVED_TEXT -> {
                val view = inflater.inflate(
                    R.layout.item_chat_received_text,
                    parent,
                    false
                )
                TextMessageViewHolder(view, false).apply {
                    setOnRetryListener(onRetryTextMessageListener)
                }
            }

            VIEW_TYPE_SENT_IMAGE -> {
                val view = inflater.inflate(
                    R.layout.item_chat_sent_image,
                    parent,
                    false
                )
                ImageMessageViewHolder(view, true).apply {
                    // As with text, the upload retry listener is captured when the holder is
                    // created.
                    setOnRetryUploadListener(onRetryUploadListener)
                }
            }

            VIEW_TYPE_RECEIVED_IMAGE -> {
                val view = inflater.inflate(
                    R.layout.item_chat_received_image,
                    parent,
                    false
                )
                ImageMessageViewHolder(view, false).apply {
                    setOnRetryUploadListener(onRetryUploadListener)
                }
            }

            VIEW_TYPE_SYSTEM -> {
                val view = inflater.inflate(
                    R.layout.item_chat_system,
                    parent,
                    false
                )
                SystemMessageViewHolder(view)
            }

            VIEW_TYPE_TAROT_CARD -> {
                val view = inflater.inflate(R.layout.item_chat_tarot, parent, false)
                val cardFaceConfig = TarotViewHolder.cachedConfig
                TarotViewHolder(view)
            }

            VIEW_TYPE_INVALID -> {
                val view = inflater.inflate(R.layout.item_chat_invalid, parent, false)
                InvalidMessageViewHolder(view)
            }

            else -> {
                val view = inflater.inflate(
                    R.layout.item_chat_received_text,
                    parent,
                    false
                )
                TextMessageViewHolder(view, false)
            }
        }
    }

    /**
     * Clears the tarot cache even when the view could not be recycled normally, then returns the
     * base class's decision.
     */
    override fun onFailedToRecycleView(holder: BaseViewHolder): Boolean {
        // Reset cached values for TarotViewHolder before recycling
        if (holder is TarotViewHolder) {
            holder.messageId = null
            holder.lastSpread = null
            holder.avatarLoaded = false
        }
        return super.onFailedToRecycleView(holder)
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        // The base class runs first, and the tarot cache is cleared afterwards so a reused holder
        // starts without a previous message id, spread or avatar state.
        super.onViewRecycled(holder)

        // Reset cached values for TarotViewHolder
        if (holder is TarotViewHolder) {
            holder.messageId = null
            holder.lastSpread = null
            holder.avatarLoaded = false
        }
    }

    /**
     * 更新指定消息的发送状态（仅文本与图片消息有状态）
     */
    fun updateStatus(messageId: String, status: MessageStatus) {
        // Matches the first message with this id and does nothing if none exists or if the message
        // is not text or image. The copy then replaces the old entry through setData. For example,
        // setting CONTENT_VIOLATION on an image makes its next bind preprocess it into an
        // InvalidMessage with view type 7.
        val index = data.indexOfFirst { it.id == messageId }
        if (index == -1) return
        val updated = when (val old = data[index]) {
            is TextMessage -> old.copy(status = status)
            is ImageMessage -> old.copy(status = status)
            else -> return
        }
        setData(index, updated)
    }

    fun setMessageStatusVisible(visible: Boolean) {
        messageStatusVisible = visible
    }

    fun setOnImageClickListener(listener: ((ImageView, String) -> Unit)?) {
        onImageClickListener = listener
    }

    fun setOnInvalidMessageRetryListener(listener: ((InvalidMessage) -> Unit)?) {
        onInvalidMessageRetryListener = listener
    }

    fun setOnMessageClickListener(listener: ((BaseMessage) -> Unit)?) {
        onMessageClickListener = listener
    }

    fun setOnMessageLongClickListener(listener: ((BaseMessage) -> Boolean)?) {
        onMessageLongClickListener = listener
    }

    fun setOnRetryTextMessageListener(listener: ((TextMessage) -> Unit)?) {
        onRetryTextMessageListener = listener
    }

    fun setOnRetryUploadListener(listener: ((ImageMessage) -> Unit)?) {
        onRetryUploadListener = listener
    }

    fun setOnTarotDrawClickListener(listener: ((String) -> Unit)?) {
        onTarotDrawClickListener = listener
    }

    fun setOnTarotSpreadSelectionListener(listener: ((String) -> Unit)?) {
        onTarotSpreadSelectionListener = listener
    }

    companion object {
        /**
         * These values are used only as distinct keys between getDefItemViewType and
         * onCreateDefViewHolder.
         */
        private const val VIEW_TYPE_SENT_TEXT = 1
        private const val VIEW_TYPE_RECEIVED_TEXT = 2
        private const val VIEW_TYPE_SENT_IMAGE = 3
        private const val VIEW_TYPE_RECEIVED_IMAGE = 4
        private const val VIEW_TYPE_SYSTEM = 5
        private const val VIEW_TYPE_TAROT_CARD = 6
        private const val VIEW_TYPE_INVALID = 7

        // Replaces recalled tarot messages and rejected images with display messages
        fun preprocessMessage(message: BaseMessage, nextMessage: BaseMessage?): BaseMessage {
            // Convert recalled tarot messages (no results) to system messages
            if (message is TarotMessage && !message.hasResult && nextMessage != null && nextMessage !is TarotMessage) {
                // A TarotMessage without a result that is followed by a non-tarot message becomes
                // a system notice with the same id and timestamp. A result-less tarot that is
                // last, or is followed by another tarot, is left unchanged.
                return SystemMessage(
                    id = message.id,
                    content = "Tara 撤回了一条消息",
                    timestamp = message.timestamp,
                    messageType = SystemMessageType.NORMAL
                )
            } else if (message is ImageMessage && message.status == MessageStatus.CONTENT_VIOLATION) {
                // A rejected image keeps its id and timestamp but is shown as an invalid-message
                // row.
                return InvalidMessage(
                    id = message.id,
                    content = "图片内容不合规，上传失败",
                    timestamp = message.timestamp
                )
            }
            // Every other message is returned as the same instance.
            return message
        }
    }
}
