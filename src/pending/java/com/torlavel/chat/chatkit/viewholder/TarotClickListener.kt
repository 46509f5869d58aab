/*
 * Tapping passes the text currently shown in spreadText1 to the holder's showDescription.
 */
package com.torlavel.chat.chatkit.viewholder

import android.view.View

class TarotClickListener(
    private val holder: TarotViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.showDescription(holder.spreadText1.text.toString())
    }
}
