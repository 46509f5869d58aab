/*
 * Runs the tarot guide test picked from a three-item dialog: view the status, show the guide, or
 * confirm a reset. runTarotGuideTest does the work and returns an exception instead of throwing
 * it. onClick turns any returned exception into a long toast. Errors inside the first two branches
 * are toasted where they happen, so the caller gets an exception only when that toast itself fails
 * or the code outside the branches throws.
 */
package com.syrara.tara.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.Toast
import app.router.TarotGuideRouter

/**
 * 塔罗引导测试监听器
 *
 * 用途：根据用户选择查看、显示或重置塔罗引导状态
 */
class TarotGuideTestListener(
    private val activity: DebugActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // A null result means the work either succeeded or has already shown its own message, so
        // nothing more is shown.
        val exception = runTarotGuideTest(which)
        exception?.let { e ->
            Toast.makeText(activity, "操作失败：${e.message}", Toast.LENGTH_LONG).show()
        }
    }
    
    /**
     * 执行塔罗引导测试
     * 
     * @param which 选择的操作类型
     * @return 异常对象（如果有）
     */
    private fun runTarotGuideTest(which: Int): Exception? {
        try {
            // 通过服务接口获取塔罗引导服务进行测试
            val tarotGuideService = TarotGuideRouter.tarotGuideService

            // With no service, this toast is the only feedback. Null is returned, so onClick shows
            // no second toast.
            if (tarotGuideService == null) {
                Toast.makeText(activity, "塔罗引导服务不可用", Toast.LENGTH_SHORT).show()
                return null
            }

            // 0 shows the status, 1 tries to show the guide, and 2 asks for confirmation before
            // resetting. Any other index falls through to return null.
            when (which) {
                0 -> {
                    // A failure here is shown by toast inside the branch. Only if that toast also
                    // throws is the exception e3 returned to onClick.
                    try {
                        // 查看引导状态信息
                        val statusInfo = tarotGuideService.getGuideStatusInfo()
                        val shouldShow = tarotGuideService.shouldShowGuide()
                        // The status text is followed by a blank line and a yes/no line; for
                        // example, shouldShow being false ends the message with "否".
                        val message = "$statusInfo\n\n是否需要显示引导：${if (shouldShow) "是" else "否"}"

                        AlertDialog.Builder(activity)
                            .setTitle("引导状态")
                            .setMessage(message)
                            .setPositiveButton("确定", null)
                            .show()
                    } catch (e2: Exception) {
                        try {
                            Toast.makeText(activity, "获取状态失败：${e2.message}", Toast.LENGTH_LONG).show()
                        } catch (e3: Exception) {
                            return e3
                        }
                    }
                }

                1 -> {
                    try {
                        // 测试引导弹窗显示
                        val callback = TarotGuideShownCallback(activity)
                        // A false result means the guide was not shown, and the toast tells the
                        // user to reset the state first.
                        val shown = tarotGuideService.showGuideIfNeeded(activity, callback)

                        if (!shown) {
                            Toast.makeText(activity, "引导弹窗已显示过，如需重新显示请先重置状态", Toast.LENGTH_LONG).show()
                        }
                    } catch (e2: Exception) {
                        try {
                            Toast.makeText(activity, "显示弹窗失败：${e2.message}", Toast.LENGTH_LONG).show()
                        } catch (e3: Exception) {
                            return e3
                        }
                    }
                }

                // This branch has no local try, so an exception while building the dialog goes to
                // the outer catch and is returned. The service already fetched is handed to
                // ResetTarotGuideClickListener.
                2 -> {
                    // 重置引导状态
                    AlertDialog.Builder(activity)
                        .setTitle("重置引导状态")
                        .setMessage("确定要重置塔罗引导弹窗状态吗？重置后下次将重新显示引导。")
                        .setPositiveButton("确定", ResetTarotGuideClickListener(tarotGuideService, activity))
                        .setNegativeButton("取消", null)
                        .show()
                }
            }
            // Reached after every branch, including an unmatched index, and onClick treats it as
            // nothing to report.
            return null
        } catch (e: Exception) {
            // Exceptions from the router lookup, or from code outside the branch-level catches,
            // are returned instead of thrown.
            return e
        }
    }
}
