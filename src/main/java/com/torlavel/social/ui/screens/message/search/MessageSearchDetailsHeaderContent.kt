/*
 * Composable lambda drawing MessageSearchDetailsHeader, passing hitCount as its count and onBack
 * as its back action.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.runtime.Composable

private class MessageSearchDetailsHeaderContent(
    private val hitCount: Int,
    private val onBack: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MessageSearchDetailsHeader(
            count = hitCount,
            onBack = onBack,
        )
    }
}
