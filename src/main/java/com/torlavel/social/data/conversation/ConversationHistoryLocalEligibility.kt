/*
 * Closed two-case result: a stateless NeedsRemote singleton, or a Candidate that wraps one local
 * window, so `when` over it can be exhaustive.
 */
package com.torlavel.social.data.conversation

sealed interface ConversationHistoryLocalEligibility {
    object NeedsRemote : ConversationHistoryLocalEligibility

    data class Candidate(
        val window: ConversationHistoryLocalWindow,
    ) : ConversationHistoryLocalEligibility
}
