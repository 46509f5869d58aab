/*
 * Wraps a message group and its click handler as a composable lambda that draws MessageGroupRow
 * with exactly those values.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.runtime.Composable
import com.torlavel.social.model.message.MessageSearchMessageGroup

private class MessageGroupRowContent(
    private val group: MessageSearchMessageGroup,
    private val onClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MessageGroupRow(group = group, onClick = onClick)
    }
}
