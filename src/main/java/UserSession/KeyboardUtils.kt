/*
 * Shows and hides the soft keyboard through InputMethodManager, and reports each activity's
 * keyboard height from global layout passes of its decor view. addListener stores each listener in
 * the map so that removeListener can unregister it from the same view tree observer.
 */
package UserSession

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import java.util.WeakHashMap

/**
 * 软键盘工具：显示、隐藏，以及按页面监听键盘高度变化
 */
object KeyboardUtils {

    private val listeners = WeakHashMap<Activity, ViewTreeObserver.OnGlobalLayoutListener>()

    fun hideKeyboard(activity: Activity) {
        // When nothing has focus, the decor view is used instead, so there is still a window token
        // to hide the keyboard from.
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard(context: Context, view: View) {
        view.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 监听键盘高度（像素，隐藏时为 0）；同一页面只保留最后一个监听
     */
    fun addListener(activity: Activity, onHeightChanged: (Int) -> Unit) {
        removeListener(activity)
        val decorView = activity.window.decorView
        // lastHeight starts at -1, so the first layout pass always reports a height, even a height
        // of 0.
        var lastHeight = -1
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect()
            decorView.getWindowVisibleDisplayFrame(visible)
            // The height is the part of the root view below the visible frame. For example, a root
            // of 2400 px with a visible bottom of 1500 gives 900. The value is clamped so it never
            // goes negative.
            val height = (decorView.rootView.height - visible.bottom).coerceAtLeast(0)
            if (height != lastHeight) {
                lastHeight = height
                onHeightChanged(height)
            }
        }
        decorView.viewTreeObserver.addOnGlobalLayoutListener(listener)
        listeners[activity] = listener
    }

    fun removeListener(activity: Activity) {
        val listener = listeners.remove(activity) ?: return
        activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
