/*
 * Pairs an inbox target with the inbox state it ended in and, optionally, an inbox reference.
 */
package app.profile

import com.torlavel.social.model.conversation.ConversationInboxState
import com.torlavel.social.model.conversation.InboxRef

data class ConversationInboxActionResult(
    val target: ConversationInboxTarget,
    val inboxState: ConversationInboxState,
    val inbox: InboxRef? = null
)
