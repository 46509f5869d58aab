/*
 * Wraps a fixed title in a composable lambda that draws it with FeedbackTitleText.
 */
package com.torlavel.social.ui.screens.profile.accountsetting

import androidx.compose.runtime.Composable

private class FeedbackTitleTextContent(
    private val title: String
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        FeedbackTitleText(title)
    }
}
