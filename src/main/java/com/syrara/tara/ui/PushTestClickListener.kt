/*
 * Opens the push test menu, and PushTestOptionListener handles the five options by their position.
 */
package com.syrara.tara.ui

import android.app.AlertDialog
import android.view.View

/**
 * 推送测试按钮点击事件监听器
 *
 * 用途：在用户点击"推送功能测试"按钮时显示推送测试选项对话框
 */
class PushTestClickListener(
    private val activity: DebugActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // PushTestOptionListener's when branches 0 to 4 follow this exact order, so adding or
        // moving an item means changing both.
        val items = arrayOf<CharSequence>("基础功能测试", "URL处理测试", "通知权限测试", "查看统计信息", "URL格式说明")

        AlertDialog.Builder(activity)
            .setTitle("推送功能测试")
            .setItems(items, PushTestOptionListener(activity))
            .setNegativeButton("取消", null)
            .show()
    }
}
