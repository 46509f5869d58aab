/*
 * IllegalStateException with a fixed message code, raised when no conversation account scope is
 * available.
 */
package com.torlavel.social.data.conversation

internal class ConversationAccountScopeUnavailableException : IllegalStateException(
    "conversation_account_scope_unavailable"
)
