/*
 * IllegalStateException with a fixed message code, raised when the conversation account scope
 * changes.
 */
package com.torlavel.social.data.conversation

internal class ConversationAccountScopeChangedException : IllegalStateException(
    "conversation_account_scope_changed"
)
