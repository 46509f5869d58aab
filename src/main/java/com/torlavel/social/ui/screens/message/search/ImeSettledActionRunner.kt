/*
 * Runs the pending action once the input method is hidden, waiting one frame first and clearing
 * the state before invoking it.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos

/**
 * 等待输入法收起后执行搜索延迟动作的调度器。
 *
 * 依赖 Compose 的 withFrameNanos 等待下一帧，依赖外部提供的待执行动作状态。
 */
private class ImeSettledActionRunner(
    private val isImeVisible: Boolean,
    private val pendingAction: MutableState<(() -> Unit)?>
) {
    suspend fun run() {
        // When nothing is queued this returns at once, and while the IME is visible the action
        // stays queued for a later call.
        val action = pendingAction.value ?: return
        if (isImeVisible) {
            return
        }
        withFrameNanos { }
        // Clearing before invoking keeps an action that queues a new one from having it erased.
        pendingAction.value = null
        action()
    }
}
