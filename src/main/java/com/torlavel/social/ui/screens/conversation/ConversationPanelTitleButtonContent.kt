/*
 * Packages a title button as a composable function object that can be passed wherever a
 * no-argument composable lambda is expected.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

internal class ConversationPanelTitleButtonContent(
    private val drawableRes: Int,
    private val changed: Int,
    private val contentDescription: String,
    private val onClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Maps drawableRes onto iconRes and contentDescription onto description.
        ConversationPanelTitleButton(
            iconRes = drawableRes,
            description = contentDescription,
            onClick = onClick
        )
    }
}
