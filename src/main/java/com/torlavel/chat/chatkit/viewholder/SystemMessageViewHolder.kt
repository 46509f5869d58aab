/*
 * Binds a SystemMessage into a list row by setting its text and showing a time label only when the
 * message allows it and MessageTimeUtil judges that the previous message calls for one. Each bind
 * stores the message in a field that the click handler set up in init reads, so a tap before any
 * bind does nothing. Items that are not SystemMessage are ignored, and the row keeps whatever it
 * showed before.
 */
package com.torlavel.chat.chatkit.viewholder

import android.view.View
import android.widget.TextView
import com.torlavel.chat.R
import com.torlavel.chat.chatkit.BaseMessage
import com.torlavel.chat.chatkit.MessageTimeUtil
import com.torlavel.chat.chatkit.SystemMessage
import java.text.SimpleDateFormat
import java.util.Locale

class SystemMessageViewHolder(
    itemView: View
) : BaseMessageViewHolder(itemView) {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    private val contentText: TextView = itemView.findViewById(R.id.tv_system_message)!!
    private val timeText: TextView = itemView.findViewById(R.id.tv_time)!!
    internal var itemClickListener: ((BaseMessage) -> Unit)? = null
    internal var message: BaseMessage? = null

    private val timeFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())

    init {
        itemView.setOnClickListener {
            message?.let { msg ->
                itemClickListener?.invoke(msg)
            }
        }
    }

    override fun onBindMessage(message: BaseMessage, previous: BaseMessage?) {
        if (message !is SystemMessage) return
        this.message = message

        contentText.text = message.content

        // The time appears only when both conditions hold, so showTime set to false hides it
        // whatever the previous message is.
        val shouldShowTime = message.showTime &&
                MessageTimeUtil.shouldShowTimestamp(message, previous)

        timeText.apply {
            if (shouldShowTime) {
                visibility = View.VISIBLE
                text = MessageTimeUtil.formatMessageTime(message.timestamp)
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Unlike onBindMessage, this always hides the time label.
     */
    override fun renderMessage(message: BaseMessage) {
        if (message !is SystemMessage) return

        this.message = message
        contentText.text = message.content
        timeText.visibility = View.GONE
    }

    /**
     * newestMessageId and isFirstPage are not used here.
     */
    override fun onBindMessageAt(message: BaseMessage, newestMessageId: Int, previous: BaseMessage?, isFirstPage: Boolean) {
        onBindMessage(message, previous)
    }

    /**
     * Each call replaces the earlier listener, so only one is kept.
     */
    override fun setOnItemClickListener(listener: ((BaseMessage) -> Unit)) {
        itemClickListener = listener
    }
}
