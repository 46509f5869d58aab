/*
 * Declares a suspending lookup of conversation peers for one session, given a limit.
 */
package com.torlavel.social.model.conversation

interface ConversationSnapshotSource {
    suspend fun snapshot(sessionId: String, limit: Int): List<ConversationPeer>
}
