/*
 * On confirmation, opens the system notification settings through NotificationHelper and tells the
 * user to enable notifications there.
 */
package com.syrara.tara.ui

import android.content.DialogInterface
import android.widget.Toast
import com.syrara.tara.push.NotificationHelper

/**
 * 通知设置对话框监听器
 *
 * 用途：在用户确认时，打开系统通知设置页面并显示提示
 */
class NotificationSettingsListener(
    private val activity: DebugActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // 打开通知设置
        NotificationHelper.openNotificationSettings(activity)
        // The toast is shown right after the settings call returns, as a long hint about what to
        // switch on.
        Toast.makeText(activity, "请在设置中开启通知权限", Toast.LENGTH_LONG).show()
    }
}
