/*
 * Captures show and onRetry so MessageNetworkRetryBar can later be invoked as a no-argument
 * composable with those values.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.Composable

internal class MessageNetworkRetryBarRecompose(
    private val show: Boolean,
    private val onRetry: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        MessageNetworkRetryBar(show, onRetry)
    }
}
