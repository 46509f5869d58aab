/*
 * Reveals text one character at a time by raising displayCount, and with animateOnlyOnce it
 * remembers finished text so a repeat shows in full immediately.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

private suspend fun animateAutoConnectTypewriter(
    animateOnlyOnce: Boolean,
    text: String,
    displayCount: MutableIntState
) {
    if (animateOnlyOnce && DiscoverSeenBatchRegistry.seenBatchIds.contains(text)) {
        displayCount.intValue = text.length
        return
    }
    displayCount.intValue = 0
    if (text.isEmpty()) {
        return
    }
    // The total is about 28 ms per character and never under 400 ms, so 5 characters get 80 ms
    // each and 100 characters get 28 ms each.
    val totalDuration = (text.length * 28L).coerceAtLeast(400L)
    val delayMs = (totalDuration / text.length).coerceAtLeast(12L)
    for (i in text.indices) {
        delay(delayMs)
        displayCount.intValue = i + 1
    }
    // Mark as seen
    if (animateOnlyOnce && text.isNotBlank()) {
        val ids = DiscoverSeenBatchRegistry.seenBatchIds
        ids.add(text)
        // Caps the registry at 32 entries by removing first elements.
        while (ids.size > 32) {
            ids.remove(ids.first())
        }
    }
}
