/*
 * ARouter provider contract for the tarot guide: conditional display with a completion callback,
 * forced display, a visibility check, and a status string.
 */
package com.torlavel.app_api.router

import com.alibaba.android.arouter.facade.template.IProvider
import com.syrara.tara.ui.DebugActivity

interface ITarotGuideService : IProvider {
    // 检查并显示引导
    fun showGuideIfNeeded(activity: DebugActivity, onComplete: () -> Unit): Boolean

    // 强制显示引导
    fun showGuide()

    // 检查引导是否应该显示
    fun shouldShowGuide(): Boolean

    // 获取引导状态信息（用于 Debug 显示）
    fun getGuideStatusInfo(): String
}
