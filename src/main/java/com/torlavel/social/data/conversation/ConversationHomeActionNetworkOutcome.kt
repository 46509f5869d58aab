/*
 * Lists the possible results of a home action's network call.
 */
package com.torlavel.social.data.conversation

private enum class ConversationHomeActionNetworkOutcome {
    SUCCESS,
    RESULT_FAILURE,
    IGNORED_WRONG_TARGET,
    SKIPPED_ACCOUNT_CHANGED,
    CANCELLED,
    EXCEPTION
}
