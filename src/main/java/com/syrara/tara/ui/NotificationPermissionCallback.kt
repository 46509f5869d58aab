package com.syrara.tara.ui

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import logging.AppLogger
import notification.permission.NotificationPermissionRequestListener

/**
 * For the debug panel, the permission result callback; for MainActivity, the listener that starts
 * the permission request.
 */
class NotificationPermissionCallback private constructor(
    private val debugActivity: DebugActivity?,
    private val mainActivity: MainActivity?,
) : (Boolean) -> Unit, NotificationPermissionRequestListener {

    constructor(debugActivity: DebugActivity) : this(debugActivity, null)

    constructor(mainActivity: MainActivity) : this(null, mainActivity)

    /**
     * Toast reports the outcome, then the status view is refreshed either way.
     */
    override fun invoke(granted: Boolean) {
        val debugActivity = debugActivity ?: return
        val tipMessage = if (granted) "权限请求成功" else "权限请求失败"
        Toast.makeText(debugActivity, tipMessage, Toast.LENGTH_SHORT).show()
        debugActivity.showNotificationPermissionStatus()
    }

    /**
     * Sets pushRouteHandled before launching, so a second trigger while the request is pending is
     * logged and dropped.
     */
    override fun requestNotificationPermission() {
        val mainActivity = mainActivity ?: return
        if (mainActivity.pushRouteHandled) {
            AppLogger.log("MainActivity", "通知权限申请流程进行中，忽略重复触发", priority = Log.INFO)
        } else {
            mainActivity.pushRouteHandled = true
            // The request coroutine resets the flag on every path that ends the request.
            mainActivity.lifecycleScope.launch {
                mainActivity.requestNotificationPermissionIfNeededBlock()
            }
        }
    }
}
