/*
 * Waits for one gesture in the Final pass, after children have had their turn to consume it, and
 * dismisses on release only if nothing was consumed.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed

/**
 * 监听单次点击：抬起时若整个手势未被子控件消费，则调用 [onDismiss]。
 */
internal suspend fun AwaitPointerEventScope.awaitUnconsumedTapDismiss(
    onDismiss: () -> Unit
) {
    val downChange = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Final)
    var tapConsumed = downChange.isConsumed

    while (true) {
        val event = awaitPointerEvent(PointerEventPass.Final)
        // 按触点身份追踪 Final 阶段的消费状态；找不到该触点时退回首个触点。
        tapConsumed = tapConsumed ||
            event.changes.firstOrNull { it.id == downChange.id }?.isConsumed
            ?: event.changes.firstOrNull()?.isConsumed
            ?: tapConsumed
        val upChanges = event.changes.filter { it.changedToUpIgnoreConsumed() }
        if (upChanges.isNotEmpty()) {
            // The tracked consumption and every change in the release event must both be
            // unconsumed, so a consumed change from any pointer blocks the dismiss.
            if (!tapConsumed && event.changes.none { it.isConsumed }) {
                onDismiss()
            }
            break
        }
        // Stops without dismissing once no pointer is pressed and no release was reported.
        if (event.changes.none { it.pressed }) break
    }
}
