/*
 * Copies an action envelope's id, revision and settled flag into a plain value snapshot.
 */
package com.torlavel.social.data.conversation

data class ConversationRefreshActionSnapshot(
    val actionId: String?,
    val revision: Long,
    val settled: Boolean,
) {
    companion object {
        /**
         * Field-for-field copy, so a null actionId stays null.
         */
        fun from(envelope: ConversationActionEnvelope): ConversationRefreshActionSnapshot {
            return ConversationRefreshActionSnapshot(
                actionId = envelope.actionId,
                revision = envelope.revision,
                settled = envelope.settled,
            )
        }
    }
}
