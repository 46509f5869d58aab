/*
 * Captures conversation list items as two maps keyed by item id: the full entities and their local
 * action snapshots. Building through from derives both maps from one list, so their keys match.
 */
package com.torlavel.social.data.local.entities

data class ConversationHomeRefreshSnapshot(
    val itemsById: Map<String, ConversationListItemEntity>,
    val actionSnapshotsById: Map<String, ConversationHomeRefreshActionSnapshot>,
) {
    companion object {
        fun from(
            items: List<ConversationListItemEntity>,
        ): ConversationHomeRefreshSnapshot {
            // associateBy keeps the last item for a repeated itemId, so duplicates collapse to one
            // entry in both maps.
            val itemsById = items.associateBy { it.itemId }
            return ConversationHomeRefreshSnapshot(
                itemsById = itemsById,
                actionSnapshotsById = itemsById.mapValues { (_, item) ->
                    ConversationHomeRefreshActionSnapshot(
                        itemId = item.itemId,
                        localActionId = item.localActionId,
                        localActionRevision = item.localActionRevision,
                        localActionSettled = item.localActionSettled,
                    )
                },
            )
        }
    }
}
