/*
 * One shared instance, reached through get(), owns at most one Dialog at a time. show creates a
 * dialog only when none is showing, and dismiss closes it and forgets it.
 */
package progress

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.ProgressBar

/** The one blocking progress dialog that pages show while an action runs. */
class LoadingDialog private constructor() {
    private var dialog: Dialog? = null

    fun show(activity: Activity) {
        // A second show while a dialog is up is ignored, and a finishing activity gets no dialog.
        if (dialog?.isShowing == true || activity.isFinishing) return
        dialog = Dialog(activity).apply {
            setContentView(ProgressBar(activity))
            window?.setGravity(Gravity.CENTER)
            setCancelable(false)
            show()
        }
    }

    fun dismiss() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }

    companion object {
        private val instance = LoadingDialog()

        @JvmStatic
        fun get(): LoadingDialog = instance
    }
}
