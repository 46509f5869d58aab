/*
 * Fades the popup's opacity to zero over 150 ms, then keeps the pending action only if it may run
 * and the host keyboard check passes. It then logs the outcome, clears the pending action, marks
 * the popup dismissed and calls the dismiss callback. The kept action runs last.
 */
package com.torlavel.social.ui.components.popup

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import logging.AppLogger
import android.util.Log

private suspend fun anchoredChatPopupDismiss(opacity: Animatable<Float, AnimationVector1D>, pendingAction: MutableState<(() -> Unit)?>, readHostIme: (() -> ChatPopupImeSnapshot?)?, currentCanExecuteAction: State<() -> Boolean>, peakImeBottom: MutableState<Int>, dismissed: MutableState<Boolean>, currentDismiss: State<() -> Unit>) {
    opacity.animateTo(
        targetValue = 0f,
        animationSpec = tween(durationMillis = 150),
    )
    // The pending action is dropped when it may not run or while the host keyboard is below its peak or still going down.
    val action = pendingAction.value?.takeIf {
        currentCanExecuteAction.value() && readHostIme?.invoke()?.let { ime ->
            val peak = peakImeBottom.value
            (peak > 0 && ime.bottomPx < peak) || (ime.bottomPx > 0 && ime.targetBottomPx < ime.bottomPx)
        } != true
    }
    AppLogger.log(tag = "ChatPopup", msg = "dismissComplete actionPending=${pendingAction.value != null} actionAllowed=${action != null}", level = Log.INFO)
    // The action is cleared before any callback runs, so this state no longer holds it when
    // dismiss or the action executes.
    pendingAction.value = null
    dismissed.value = true
    currentDismiss.value()
    action?.invoke()
}
