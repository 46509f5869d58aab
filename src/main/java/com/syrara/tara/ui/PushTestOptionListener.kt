/*
 * Runs the push test picked from PushTestClickListener's menu, by list position. Two options run
 * JPushTestUtils tests and report only by toast. One option delegates to the activity's permission
 * status view. The last two show text from JPushTestUtils in a dialog.
 */
package com.syrara.tara.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.Toast
import com.syrara.tara.push.JPushTestUtils

/**
 * 推送测试选项监听器
 *
 * 用途：根据用户选择的测试选项执行相应的测试操作
 */
class PushTestOptionListener(
    private val activity: DebugActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Indexes 0 to 4 match the menu labels in order, and any other index is ignored.
        when (which) {
            // The toast appears only after testPushFeatures returns, and it points the user to the
            // log rather than showing results.
            0 -> {
                // 基础功能测试
                JPushTestUtils.testPushFeatures(activity)
                Toast.makeText(activity, "推送基础功能测试完成，请查看日志", Toast.LENGTH_LONG).show()
            }
            1 -> {
                // URL处理测试
                JPushTestUtils.testPushUrlHandling(activity)
                Toast.makeText(activity, "推送URL处理测试完成，请查看日志", Toast.LENGTH_LONG).show()
            }
            // Left entirely to the activity, so this branch shows no toast of its own.
            2 -> {
                // 通知权限测试
                activity.showNotificationPermissionStatus()
            }
            // The statistics string from JPushTestUtils is shown unchanged as the dialog message.
            3 -> {
                // 查看统计信息
                val stats = JPushTestUtils.getPushStatistics(activity)
                AlertDialog.Builder(activity)
                    .setTitle("推送统计信息")
                    .setMessage(stats)
                    .setPositiveButton("确定", null)
                    .show()
            }
            // Unlike the other options, the instructions call takes no context.
            4 -> {
                // 显示URL格式说明
                val instructions = JPushTestUtils.getPushUrlTestInstructions()
                AlertDialog.Builder(activity)
                    .setTitle("推送URL格式说明")
                    .setMessage(instructions)
                    .setPositiveButton("确定", null)
                    .show()
            }
        }
    }
}
