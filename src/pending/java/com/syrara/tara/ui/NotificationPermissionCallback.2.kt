package com.syrara.tara.ui

import android.util.Log
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import logging.AppLogger
import permission.NotificationPermissionRequestListener

class NotificationPermissionCallback(
    private val mainActivity: MainActivity
) : NotificationPermissionRequestListener {
    /**
     * Sets pushRouteHandled before launching, so a second trigger while the request is pending is
     * logged and dropped.
     */
    override fun requestNotificationPermission() {
        if (mainActivity.pushRouteHandled) {
            AppLogger.log("MainActivity", "通知权限申请流程进行中，忽略重复触发", priority = Log.INFO)
        } else {
            mainActivity.pushRouteHandled = true
            // The flag is never reset here, so later triggers stay ignored for this activity.
            mainActivity.lifecycleScope.launch {
                mainActivity.requestNotificationPermissionIfNeededBlock()
            }
        }
    }
}
