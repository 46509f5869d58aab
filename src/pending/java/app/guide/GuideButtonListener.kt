/*
 * Click listener that calls onConfirm on the held dialog and then dismisses it; the clicked view
 * is ignored.
 */
package app.guide

import android.view.View
import com.torlavel.chat.dialog.TarotGuideDialog

class GuideButtonListener(
    val dialog: TarotGuideDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.onConfirm()
        dialog.dismiss()
    }

}
