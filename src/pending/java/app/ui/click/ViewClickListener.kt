/*
 * A single listener type serves two kinds of target, and the constructor's type value decides how
 * the untyped target is cast when a click arrives.
 */
package app.ui.click

import android.view.View
import com.android.basiclib.view.dialog.CommonDialog
import com.google.android.material.search.SearchView

class ViewClickListener(private val target: Any, private val type: Int): View.OnClickListener {

    override fun onClick(v: View?) {

        // Type 0 is the dialog button; any other type goes to the search view.
        when (type) {
            0 -> {
                // If the target's class does not match the type, the cast throws
                // ClassCastException.
                val commonDialog = target as CommonDialog
                commonDialog.leftClickCallback?.invoke()
                commonDialog.dismiss()
            }
            else -> {
                val searchView = target as SearchView
                SearchView.`iI丨LLL1`(searchView, v)
            }
        }
    }
}
