/*
 * Lists every action the auto-connect flow accepts; because the interface is sealed, a `when` over
 * it can be exhaustive. Steps with no data are objects, and the rest are data classes carrying
 * ids.
 */
package com.torlavel.social.autoconnect

import com.torlavel.social.model.conversation.ConversationReplyRef

sealed interface AutoConnectAction {
    object Start : AutoConnectAction
    data class LocateSkill(val skillId: String) : AutoConnectAction
    object Refresh : AutoConnectAction
    object Cancel : AutoConnectAction
    object Dismiss : AutoConnectAction
    object Retry : AutoConnectAction
    object Stop : AutoConnectAction
    object Idle : AutoConnectAction
    object Back : AutoConnectAction
    /**
     * Only the target user and run ids are required: draftText may be null, and replyTo defaults
     * to null.
     */
    data class OpenChat(
        val targetUserId: String,
        val runId: String,
        val draftText: String?,
        val replyTo: ConversationReplyRef? = null
    ) : AutoConnectAction
    data class OpenDemand(val demandSnapshotId: String) : AutoConnectAction
    data class OpenMomentImage(val momentId: String, val imageId: String) : AutoConnectAction
    data class OpenDemandImage(val demandSnapshotId: String, val imageId: String) : AutoConnectAction
    data class LocateMoment(val momentId: String) : AutoConnectAction
    /**
     * Unlike the open actions, both close actions take a nullable imageId, so only the moment or
     * snapshot id must be given.
     */
    data class CloseMomentImage(
        val momentId: String,
        val imageId: String?
    ) : AutoConnectAction
    data class CloseDemandImage(
        val demandSnapshotId: String,
        val imageId: String?
    ) : AutoConnectAction
}
