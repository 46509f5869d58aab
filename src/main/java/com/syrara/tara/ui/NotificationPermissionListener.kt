/*
 * When its dialog button is pressed, asks NotificationHelper to request the notification
 * permission, passing a NotificationPermissionCallback built on the same activity.
 */
package com.syrara.tara.ui

import android.content.DialogInterface
import com.syrara.tara.push.NotificationHelper

/**
 * 请求通知权限对话框监听器
 *
 * 用途：在用户确认时，向系统请求通知权限
 */
class NotificationPermissionListener(
    private val activity: DebugActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // 请求通知权限
        NotificationHelper.requestNotificationPermission(activity, NotificationPermissionCallback(activity))
    }
}
