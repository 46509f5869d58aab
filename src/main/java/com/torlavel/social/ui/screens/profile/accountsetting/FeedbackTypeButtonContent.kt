/*
 * Captures a feedback type button's text, click action, selection flag and modifier. This lets it
 * be passed as a no-argument composable that draws FeedbackTypeButton with them.
 */
package com.torlavel.social.ui.screens.profile.accountsetting

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

private class FeedbackTypeButtonContent(
    private val modifier: Modifier,
    private val text: String,
    private val onClick: () -> Unit,
    private val isSelected: Boolean
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        FeedbackTypeButton(
            text = text,
            onClick = onClick,
            selected = isSelected,
            modifier = modifier
        )
    }
}
