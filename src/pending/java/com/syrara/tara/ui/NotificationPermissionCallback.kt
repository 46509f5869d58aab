package com.syrara.tara.ui

import android.widget.Toast

class NotificationPermissionCallback(private val debugActivity: DebugActivity) :
    (Boolean) -> Unit {

    /**
     * Toast reports the outcome, then the status view is refreshed either way.
     */
    override fun invoke(granted: Boolean) {
        val tipMessage = if (granted) "权限请求成功" else "权限请求失败"
        Toast.makeText(debugActivity, tipMessage, Toast.LENGTH_SHORT).show()
        debugActivity.showNotificationPermissionStatus()
    }
}
