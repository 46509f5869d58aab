/*
 * Serializable navigation route carrying a share source's kind, its id and the owning user's id.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class ConversationShareRoute(
    val sourceKind: ConversationShareSourceKind,
    val sourceId: String,
    val ownerUserId: String,
) {
    companion object {
        /**
         * Sets the kind to USER_DEMAND, and both ids go through requireSourceId and
         * requireOwnerUserId first.
         */
        fun forUserDemand(
            demandEntryId: String,
            ownerUserId: String,
        ) = ConversationShareRoute(
            sourceKind = ConversationShareSourceKind.USER_DEMAND,
            sourceId = requireSourceId(demandEntryId),
            ownerUserId = requireOwnerUserId(ownerUserId),
        )
    }
}
