/*
 * Runs the framework config cache clear after the user confirms it in a dialog.
 */
package com.syrara.tara.ui

import android.content.DialogInterface
import kotlinx.coroutines.launch

/**
 * 清除框架缓存对话框监听器
 *
 * 用途：在用户确认清除框架缓存时，在协程中执行清除
 */
class ClearFrameworkCacheListener(
    private val activity: DebugActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // launch returns at once, so the click handler does not wait for the clear to finish.
        activity.scope.launch { clearAppFrameworkConfigCache(activity) }
    }
}
