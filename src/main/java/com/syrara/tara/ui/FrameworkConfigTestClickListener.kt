/*
 * Opens the framework config test menu, and SpreadConfigDialogListener handles the item picked.
 */
package com.syrara.tara.ui

import android.app.AlertDialog
import android.view.View

/**
 * 框架配置测试按钮点击事件监听器
 *
 * 用途：在用户点击"框架配置测试"按钮时显示配置测试选项对话框
 */
class FrameworkConfigTestClickListener(
    private val activity: DebugActivity
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The picked position is what SpreadConfigDialogListener receives, so this order must stay
        // in step with it. No negative button is set.
        val items = arrayOf<CharSequence?>("获取配置信息", "重新获取配置", "清除配置缓存", "查看牌阵配置")

        AlertDialog.Builder(activity)
            .setTitle("应用框架配置测试")
            .setItems(items, SpreadConfigDialogListener(activity))
            .show()
    }
}
