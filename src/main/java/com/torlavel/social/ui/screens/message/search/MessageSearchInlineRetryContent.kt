/*
 * Composable lambda drawing MessageSearchInlineRetry whose click runs the caller's onRetry, unlike
 * InlineRetryItem's fixed RetryAction.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.runtime.Composable

private class MessageSearchInlineRetryContent(
    private val onRetry: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MessageSearchInlineRetry(
            onClick = onRetry,
        )
    }
}
