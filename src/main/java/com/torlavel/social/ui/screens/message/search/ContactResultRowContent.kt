/*
 * Wraps a contact and its click handler as a composable lambda that draws ContactResultRow with
 * exactly those two values.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.compose.runtime.Composable
import com.torlavel.social.model.message.MessageSearchContactResult

private class ContactResultRowContent(
    private val contact: MessageSearchContactResult,
    private val onClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ContactResultRow(contact = contact, onClick = onClick)
    }
}
