package com.torlavel.social.ui.screens.discover

import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/** Keeps awaiting pointer events for the Discover top bar widget without handling them. */
private suspend fun AwaitPointerEventScope.awaitPointerEventsForever() {
    // Loops until the pointer scope's coroutine is cancelled, consuming events so nothing below
    // receives them.
    while (true) {
        awaitPointerEvent()
    }
}
