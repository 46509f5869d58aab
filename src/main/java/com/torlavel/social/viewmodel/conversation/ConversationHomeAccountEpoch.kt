/*
 * An immutable value that wraps a single account id, so data-class equality compares two epochs by
 * that id alone.
 */
package com.torlavel.social.viewmodel.conversation

data class ConversationHomeAccountEpoch(
    val accountId: String
)
