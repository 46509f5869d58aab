/*
 * After the user confirms, calls showGuide on the service from TarotGuideRouter and reports the
 * outcome by toast.
 */
package com.syrara.tara.ui

import android.content.DialogInterface
import android.widget.Toast
import app.router.TarotGuideRouter

/**
 * 重置塔罗引导对话框监听器
 *
 * 用途：在用户确认重置塔罗引导弹窗状态时执行重置操作
 */
class ResetTarotGuideListener(
    private val activity: DebugActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        try {
            // 使用服务接口重置引导显示状态
            val tarotGuideService = TarotGuideRouter.tarotGuideService
            // The router may give no service, so that case is reported instead of being called.
            if (tarotGuideService != null) {
                tarotGuideService.showGuide()
                Toast.makeText(activity, "塔罗引导状态已重置", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, "塔罗引导服务不可用", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // Any exception from the lookup or the call ends up here. If it has no message, the
            // toast shows the text "null" after the prefix.
            Toast.makeText(activity, "重置失败：${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}
