/*
 * Shows or hides the message home's retry bar through AnimatedContent and hands the retry callback
 * to the bar's content.
 */
package com.torlavel.social.ui.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * The message home's network retry bar: animates between nothing and the bar as [show] changes.
 */
@Composable
internal fun MessageNetworkRetryBar(show: Boolean, onRetry: () -> Unit) {
    // Remembered outside the animated content, so both states of a transition share one
    // interaction source.
    val retryBarInteractionSource = remember { MutableInteractionSource() }
    AnimatedContent(targetState = show, label = "MessageNetworkRetryBar") { visible ->
        MessageNetworkRetryBarContent(retryBarInteractionSource, onRetry)(this, visible)
    }
}
