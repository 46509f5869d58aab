/*
 * Invoking the action does not navigate at once: it wraps the contact and controller in a
 * ContactChatAction and passes it to the settle dispatcher.
 */
package com.torlavel.social.ui.screens.message.search

import androidx.navigation.NavController
import com.torlavel.social.SocialMainViewModel
import com.torlavel.social.model.message.MessageSearchContactResult

/**
 * Opens the chat with a contact from the search results once the search input's keyboard has
 * settled.
 */
internal class ContactResultAction(
    private val dispatchAfterSecondaryImeSettled: (Any?) -> Unit,
    private val socialMainViewModel: SocialMainViewModel,
    private val contact: MessageSearchContactResult,
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        dispatchAfterSecondaryImeSettled(ContactChatAction(socialMainViewModel, contact, navController))
    }
}
