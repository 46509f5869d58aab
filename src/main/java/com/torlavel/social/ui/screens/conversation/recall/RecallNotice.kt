/*
 * Three notice states; only Error carries data, a message and outside-dismiss flag.
 */
package com.torlavel.social.ui.screens.conversation.recall

internal sealed interface RecallNotice {
    object Hidden : RecallNotice

    object Visible : RecallNotice

    data class Error(
        val message: String,
        val dismissOnOutside: Boolean = true,
    ) : RecallNotice
}
