/*
 * Seeds a peer's relationship fields and fills the display text only where it is empty, returning
 * the DAO's count. It writes nothing and returns 0 when the signed-in user differs from a non-null
 * expected owner.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.RelationshipContainer

suspend fun ConversationRelationshipProjectionStore.applySeedResult(
    key: OwnerPeerKey,
    expectedCurrentOwnerUserId: String?,
    container: RelationshipContainer?,
    displayText: String?,
): Int {
    if (expectedCurrentOwnerUserId != null) {
        val currentUser = userDao.getCurrentUserProfile()
        if (currentUser?.userID != expectedCurrentOwnerUserId) return 0
    }
    upsertSeedRelationshipFields(
        peerUserId = key.peerUserId,
        container = container,
    )
    return commonDao.fillEmptyRelationshipDisplayText(
        peerUserId = key.peerUserId,
        settledPlaceholder = displayText,
    )
}
