/*
 * Invoking it publishes the wrapped InboxChanged event as a notification invalidation through the
 * repository.
 */
package com.torlavel.social.data.conversation

private class InboxChangedInvalidation(private val repository: ConversationRepository, private val event: ConversationNoticeEvent.InboxChanged) {
    suspend operator fun invoke() {
        repository.publishNotificationInvalidation(event)
    }
}
