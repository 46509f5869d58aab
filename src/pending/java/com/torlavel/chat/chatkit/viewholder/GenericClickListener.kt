/*
 * Handles taps for one of two holder types, chosen by pos.
 */
package com.torlavel.chat.chatkit.viewholder

import android.view.View
import com.torlavel.lucky.ui.ShuffleCardsActivity

class GenericClickListener(
    val holder: Any,
    val pos: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // pos must match holder: 0 needs a TarotViewHolder and passes spreadText2's text to
        // showDescription. Any other value needs a ShuffleCardsActivity, which is finished. A
        // mismatch throws ClassCastException.
        when(pos) {
            0 -> {
                val holder = holder as TarotViewHolder
                holder.showDescription(holder.spreadText2.text.toString())
            }
            else -> {
                val holder = holder as ShuffleCardsActivity
                holder.finish()
            }
        }
    }
}
