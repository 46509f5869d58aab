/*
 * Predicate true for message ids containing at least one non-whitespace character.
 */
package com.torlavel.social.viewmodel.conversation

private val NonBlankMessageIdFilter: (String) -> Boolean = { messageId ->
    messageId.isNotBlank()
}
