/*
 * Handles picks from a list dialog of framework-config actions, switching on the picked index.
 * Index 0 reads the config through a callback, 1 refreshes it, 2 asks before clearing the cache
 * and 3 lists the cached spreads. Any other index does nothing.
 */
package com.syrara.tara.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.Toast
import com.torlavel.app_api.entity.Spread

class SpreadConfigDialogListener(
    private val debugActivity: DebugActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (which) {
            0 -> {
                debugActivity.appFrameworkConfigManager.getConfig(AppFrameworkConfigCallback(debugActivity))
            }
            1 -> {
                // The empty callback ignores the refresh result, so the toast only tells the user
                // that fetching has started.
                debugActivity.appFrameworkConfigManager.refreshConfig {}
                Toast.makeText(debugActivity, "正在重新获取配置...", Toast.LENGTH_SHORT).show()
            }
            2 -> {
                // The cache is cleared only from the confirmation's positive button, through
                // RunFrameworkConfigTestListener; the negative button just closes the dialog.
                AlertDialog.Builder(debugActivity)
                    .setTitle("清除配置缓存")
                    .setMessage("确定要清除应用框架配置缓存吗？")
                    .setPositiveButton("确定", RunFrameworkConfigTestListener(debugActivity))
                    .setNegativeButton("取消", null)
                    .show()
            }
            3 -> {
                val spreads = debugActivity.appFrameworkConfigManager.getAllSpreads()

                // Builds a four-line block for each spread, each followed by a blank line; an
                // empty list shows a hint to fetch the config first.
                val spreadInfo = if (spreads.isNotEmpty()) {
                    buildString {
                        append("牌阵配置详情：\n\n")
                        spreads.forEach { spread: Spread ->
                            append("牌阵：${spread.name}\n")
                            append("类型：${spread.spreadType}\n")
                            append("描述：${spread.desc}\n")
                            append("举例：${spread.eg}\n\n")
                        }
                    }
                } else {
                    "未找到牌阵配置，请先获取配置信息"
                }

                AlertDialog.Builder(debugActivity)
                    .setTitle("牌阵配置")
                    .setMessage(spreadInfo)
                    .setPositiveButton("确定", null)
                    .show()
            }
        }
    }
}
