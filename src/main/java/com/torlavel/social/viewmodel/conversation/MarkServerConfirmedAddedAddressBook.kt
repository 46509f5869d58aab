/*
 * Delegates directly to persistServerConfirmedAddedAddressBook for the given target user.
 */
package com.torlavel.social.viewmodel.conversation

internal suspend fun ConversationDetailViewModel.markServerConfirmedAddedAddressBook(targetUserId: String) {
    persistServerConfirmedAddedAddressBook(targetUserId)
}
