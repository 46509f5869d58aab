package app.ui.click

import android.view.View
import com.android.basiclib.view.dialog.CommonDialog
import com.torlavel.chat.chatkit.viewholder.TarotViewHolder

/**
 * The target must match the type: CommonDialog for 0 and TarotViewHolder otherwise. A mismatch
 * throws ClassCastException on click.
 */
class HolderClickListener(private val target: Any, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Type 0 is the dialog button; any other type goes to the tarot view holder.
        when(type){
            0 -> {
                val commonDialog = target as CommonDialog
                commonDialog.onRightClick?.invoke()
                commonDialog.dismiss()
            }
            else -> {
                val vh = target as TarotViewHolder
                // Does nothing while no spread is selected.
                vh.selectedSpread?.let { vh.drawClickListener?.invoke(it) }
            }
        }
    }
}
