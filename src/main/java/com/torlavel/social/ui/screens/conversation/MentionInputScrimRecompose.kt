/*
 * Holds the arguments of a MentionInputScrim call so it can be re-invoked as a no-argument
 * composable lambda with the same visibility, dismiss callback and modifier.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

internal class MentionInputScrimRecompose(
    private val visible: Boolean,
    private val onDismiss: () -> Unit,
    private val modifier: Modifier,
    private val changed: Int,
    private val defaults: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MentionInputScrim(
            visible = visible,
            onDismiss = onDismiss,
            modifier = modifier
        )
    }
}
