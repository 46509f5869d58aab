/*
 * Reports a long press on a tarot row to the holder's long-click callback, returning false when no
 * message or callback is bound.
 */
package com.torlavel.chat.chatkit.viewholder

import android.view.View

class TarotLongClickListener(private val holder: TarotViewHolder
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val message = holder.currentMessage ?: return false
        val listener = holder.itemLongClickListener
        return listener?.invoke(message) ?: false
    }
}
