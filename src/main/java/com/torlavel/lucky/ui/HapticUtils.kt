/*
 * Plays the virtual-key haptic through the given view; the view's own haptic setting still
 * applies.
 */
package com.torlavel.lucky.ui

import android.view.HapticFeedbackConstants
import android.view.View

/**
 * 触感反馈工具
 */
object HapticUtils {

    /**
     * 轻触反馈；[force] 为 true 时忽略系统的触感反馈开关。
     */
    fun lightImpact(view: View, force: Boolean) {
        val flags = if (force) HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING else 0
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, flags)
    }
}
