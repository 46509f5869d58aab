/*
 * Sets the activity window's soft input mode to adjust-resize, replacing whatever mode the window
 * had before.
 */
package softinput

import android.app.Activity
import android.view.WindowManager

/**
 * 旧版系统的软键盘适配：让页面随键盘弹出调整大小
 */
object SoftInputCompat {

    @Suppress("DEPRECATION")
    fun setupForActivity(activity: Activity) {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
