/*
 * Handles a long press on a text row by dismissing the holder's open popup and posting
 * showPopWindow to the content view; it returns false only when the holder has no message.
 */
package com.torlavel.chat.chatkit.viewholder

import android.view.View
import android.widget.PopupWindow
import com.torlavel.chat.chatkit.TextMessage

internal class TextMessageLongClickListener(
    private val holder: TextMessageViewHolder
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        val message = holder.message ?: return false
        if (message is TextMessage) {
            val popWindow: PopupWindow? = holder.copyPopWindow
            popWindow?.dismiss()
            holder.contentView?.post { holder.showPopWindow(message) }
        }
        return true
    }
}
