/*
 * Binds one contact search result to a click callback, so a row can take a no-argument handler
 * that reports that contact.
 */
package com.torlavel.social.ui.screens.message.search

import com.torlavel.social.model.message.MessageSearchContactResult

internal class ContactClickAction(
    private val onContactClick: (MessageSearchContactResult) -> Unit,
    private val contact: MessageSearchContactResult
) : () -> Unit {

    override fun invoke() {
        onContactClick(contact)
    }
}
