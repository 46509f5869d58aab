/*
 * A no-argument click handler that always asks onMoreClick for the Contacts secondary page.
 */
package com.torlavel.social.ui.screens.message.search

import com.torlavel.social.model.message.MessageSearchSecondaryType

internal class MoreContactsAction(
    private val onMoreClick: (MessageSearchSecondaryType) -> Unit
) : () -> Unit {
    override fun invoke() {
        onMoreClick(MessageSearchSecondaryType.Contacts)
    }
}
