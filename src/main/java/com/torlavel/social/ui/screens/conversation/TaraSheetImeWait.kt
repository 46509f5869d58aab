/*
 * Polls the keyboard state once per frame until all three signals show it closed.
 */
package com.torlavel.social.ui.screens.conversation

import kotlinx.coroutines.android.awaitFrame

/**
 * Suspends frame by frame until the keyboard is gone: the root view no longer reports the IME as
 * visible and neither the root nor the live IME inset reaches above the navigation bar. Callers
 * bound the wait with a timeout.
 */
internal suspend fun waitForTaraSheetImeHidden(
    isImeVisible: () -> Boolean,
    rootImeBottomPx: () -> Int,
    liveImeBottomPx: () -> Int,
    navigationBarBottomPx: Int,
) {
    // An inset equal to the navigation bar still counts as hidden. If the keyboard is already
    // hidden, the loop returns without waiting a frame.
    while (
        isImeVisible() ||
        rootImeBottomPx() > navigationBarBottomPx ||
        liveImeBottomPx() > navigationBarBottomPx
    ) {
        awaitFrame()
    }
}
