/*
 * Holds one list item's local action fields, keyed by item id, and converts them to the reducer's
 * snapshot type.
 */
package com.torlavel.social.data.local.entities

import com.torlavel.social.data.conversation.ConversationRefreshActionSnapshot

data class ConversationHomeRefreshActionSnapshot(
    val itemId: String,
    val localActionId: String?,
    val localActionRevision: Long,
    val localActionSettled: Boolean,
) {
    /**
     * Drops itemId, carrying only the action id, revision and settled flag into the reducer
     * snapshot.
     */
    fun toReducerSnapshot(): ConversationRefreshActionSnapshot {
        return ConversationRefreshActionSnapshot(
            actionId = localActionId,
            revision = localActionRevision,
            settled = localActionSettled,
        )
    }
}
