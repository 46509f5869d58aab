/*
 * Top bar blank tap action: when enabled, it reports "top_bar_blank_tap" to the dismiss callback.
 * It then launches an animated scroll to the first item in the given scope, so invoke returns
 * before the scroll finishes.
 */
package com.torlavel.social.ui.screens.discover

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ScrollToTopBlankTapAction(
    private val autoConnectTerminalDismissEnabled: Boolean,
    private val onAutoConnectTerminalDismiss: (String) -> Unit,
    private val scope: CoroutineScope,
    private val listState: LazyListState
) : () -> Unit {
    override fun invoke() {
        if (autoConnectTerminalDismissEnabled) {
            onAutoConnectTerminalDismiss("top_bar_blank_tap")
        }
        scope.launch { listState.animateScrollToItem(0) }
    }
}
