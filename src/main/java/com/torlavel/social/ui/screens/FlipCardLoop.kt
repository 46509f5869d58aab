/*
 * Advances the shared flip-card index every two seconds until the coroutine is cancelled, wrapping
 * past the end: with three cards it goes 0, 1, 2, 0; flipList must be non-empty.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

internal suspend fun flipCardLoop(flipList: List<FlipCardData>, curShowFlipIndex: MutableIntState) {
    delay(2000)
    while (true) {
        curShowFlipIndex.intValue = (curShowFlipIndex.intValue + 1) % flipList.size
        delay(2000)
    }
}
