/*
 * Opens the top-level cache-clearing dialog, and CacheClearOptionListener handles the item picked.
 */
package com.syrara.tara.ui

import android.app.AlertDialog
import android.view.View

/**
* 清除缓存按钮点击事件监听器
*
* 用途：在用户点击"清除缓存"按钮时显示缓存清除选项对话框
*/
class ClearCacheClickListener(
    private val activity: DebugActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // CacheClearOptionListener branches on the array position, so reordering these labels must
        // be mirrored there, or a tap runs the wrong clear.
        val options = arrayOf<CharSequence>(
            "清除所有缓存",
            "清除文件缓存",
            "清除应用框架配置缓存",
            "重置塔罗引导状态"
        )

        AlertDialog.Builder(activity)
            .setTitle("清除缓存")
            .setItems(options, CacheClearOptionListener(activity))
            .setNegativeButton("取消", null)
            .show()
    }
}
