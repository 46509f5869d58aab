/*
 * Turns the index picked in the cache-clearing list into a second confirmation dialog. Only that
 * dialog's positive button runs the matching clearing listener. Every branch passes a null
 * listener to its negative button, so cancelling just closes the dialog.
 */
package com.syrara.tara.ui

import android.app.AlertDialog
import android.content.DialogInterface

/**
 * 缓存清理选项监听器
 *
 * 用途：根据用户选择的清理选项执行相应的缓存清理操作
 */
class CacheClearOptionListener(
    private val activity: DebugActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Indexes follow the order of the options array in ClearCacheClickListener: 0 clears
        // everything, 1 file cache, 2 framework config cache, 3 resets the tarot guide. Any other
        // index does nothing, so adding an option there needs a new branch here.
        when (which) {
            0 -> AlertDialog.Builder(activity)
                .setTitle("清除所有缓存")
                .setMessage("确定要清除所有应用缓存吗？包括：\n• 文件缓存\n• 应用框架配置缓存\n• 塔罗引导弹窗状态")
                .setPositiveButton("确定", ClearAllCacheClickListener(activity))
                .setNegativeButton("取消", null)
                .show()

            1 -> AlertDialog.Builder(activity)
                .setTitle("清除文件缓存")
                .setMessage("确定要清除应用文件缓存吗？")
                .setPositiveButton("确定", ClearFileCacheClickListener(activity))
                .setNegativeButton("取消", null)
                .show()

            2 -> AlertDialog.Builder(activity)
                .setTitle("清除配置缓存")
                .setMessage("确定要清除应用框架配置缓存吗？")
                .setPositiveButton("确定", ClearFrameworkCacheListener(activity))
                .setNegativeButton("取消", null)
                .show()

            3 -> AlertDialog.Builder(activity)
                .setTitle("重置塔罗引导状态")
                .setMessage("确定要重置塔罗引导弹窗状态吗？重置后下次将重新显示引导。")
                .setPositiveButton("确定", ResetTarotGuideListener(activity))
                .setNegativeButton("取消", null)
                .show()
        }
    }
}
