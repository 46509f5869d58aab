/*
 * Supplies a merge rule that keeps the home projection commit with the newest request sequence.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.data.local.entities.ConversationHomeProjectionCommit

/**
 * The string key is ignored, and a tie goes to the incoming commit: existing 5 and incoming 5 keep
 * the incoming one.
 */
private fun recordHomeProjectionCommits11(
    commit: ConversationHomeProjectionCommit,
): (String, ConversationHomeProjectionCommit?) -> ConversationHomeProjectionCommit =
    { _, existing ->
        if (existing == null || commit.requestSequence >= existing.requestSequence) commit else existing
    }
