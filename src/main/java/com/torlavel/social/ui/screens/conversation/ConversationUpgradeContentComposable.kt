/*
 * Packages the upgrade prompt's two callbacks, its modifier and its three texts into a
 * ComposableContent object, so the prompt can be passed around and drawn later.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class ConversationUpgradeContentComposable(
    private val onConfirm: () -> Unit,
    private val onDismiss: () -> Unit,
    private val modifier: Modifier,
    private val title: String,
    private val description: String,
    private val confirmText: String,
) : ComposableContent {
    /**
     * Passes every stored value on unchanged to ConversationUpgradeContent, so each invoke
     * composes the prompt with the arguments captured at construction.
     */
    @Composable
    override fun invoke() {
        ConversationUpgradeContent(
            onConfirm = onConfirm,
            onDismiss = onDismiss,
            modifier = modifier,
            title = title,
            description = description,
            confirmText = confirmText,
        )
    }
}
