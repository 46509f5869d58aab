/*
 * Maps a contact result to the key "contact-<userId>"; the prefix keeps it apart from the
 * "message-" group keys.
 */
package com.torlavel.social.ui.screens.message.search

import com.torlavel.social.model.message.MessageSearchContactResult

private object ContactIdSelector : (MessageSearchContactResult) -> Any {
    override fun invoke(contact: MessageSearchContactResult): Any = "contact-${contact.userId}"
}
