/*
 * Advances a shared dot index every 150 ms after a 150 ms start delay, wrapping to 0, until the
 * given scope is no longer active.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun runPointLoadingAnimation(
    scope: CoroutineScope,
    currentIndexState: MutableIntState,
    pointCount: Int
) {
    if (!scope.isActive) {
        return
    }
    delay(150L)
    while (true) {
        // pointCount must be positive. With three dots the index runs 0, 1, 2, 0, and stays 300 ms
        // on 2.
        currentIndexState.intValue = (currentIndexState.intValue + 1) % pointCount
        // Hold one extra tick on the last dot before wrapping around.
        if (currentIndexState.intValue == pointCount - 1) {
            delay(150L)
        }
        if (!scope.isActive) {
            break
        }
        delay(150L)
    }
}
