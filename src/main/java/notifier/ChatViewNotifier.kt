/*
 * Every overload ends in the Context variant, which shows a short Toast; the fragment, view and
 * scope variants differ only in how they reach a Context.
 */
package notifier

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.android.basiclib.utils.AppContextHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 页面上的短提示：从页面、视图或协程作用域弹出一条 Toast。
 */
object ChatViewNotifier {

    fun show(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun show(fragment: Fragment, message: String) {
        // A fragment with no context shows nothing and raises no error.
        fragment.context?.let { show(it, message) }
    }

    fun notifyClick(fragment: Fragment, message: String) {
        show(fragment, message)
    }

    fun showNotice(view: View, message: String) {
        show(view.context, message)
    }

    fun showError(scope: CoroutineScope, message: String?) {
        // A null or empty message is dropped before any coroutine is launched.
        if (message.isNullOrEmpty()) return
        // Switches to the main dispatcher and uses the app-wide context from AppContextHolder,
        // because a scope carries no Context of its own.
        scope.launch(Dispatchers.Main) {
            show(AppContextHolder.getContext(), message)
        }
    }
}
