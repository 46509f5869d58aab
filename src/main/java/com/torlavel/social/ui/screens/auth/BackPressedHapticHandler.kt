/*
 * Adapts a back request, flagged by whether it came from a gesture, into the login ViewModel's
 * BackPressed event.
 */
package com.torlavel.social.ui.screens.auth

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.torlavel.social.viewmodel.auth.LoginEvent
import com.torlavel.social.viewmodel.auth.LoginViewModel

/**
 * 返回操作处理器
 *
 * 从拖拽手势触发时不触发触觉反馈，从按钮触发时触发。
 */
internal class BackPressedHapticHandler(
    private val haptic: HapticFeedback,
    private val viewModel: LoginViewModel,
) : (Boolean) -> Unit {
    override fun invoke(isFromGesture: Boolean) {
        // On the button path the haptic fires before onEvent is called; the event itself is sent
        // on both paths.
        if (!isFromGesture) {
            haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        }
        viewModel.onEvent(LoginEvent.BackPressed)
    }
}
