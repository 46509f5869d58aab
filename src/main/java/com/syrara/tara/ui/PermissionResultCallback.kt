/*
 * Handles the permission dialog result: it clears the activity's pushRouteHandled flag and logs
 * whether permission was granted, at INFO level either way.
 */
package com.syrara.tara.ui

import android.util.Log

/**
 * 权限结果回调
 */
internal class PermissionResultCallback(private val activity: MainActivity) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        activity.pushRouteHandled = false
        if (granted) {
            logging.TaraLogger.AppLogger.log("MainActivity", "通知权限获取成功", null, Log.INFO)
        } else {
            logging.TaraLogger.AppLogger.log("MainActivity", "通知权限获取失败，用户可能无法收到推送消息", null, Log.INFO)
        }
    }
}
