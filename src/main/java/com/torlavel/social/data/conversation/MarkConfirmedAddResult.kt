/*
 * Records a confirmed add of a peer to the address book with the given stage, but only when the
 * signed-in user is the key's owner; otherwise it writes nothing and returns false.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.RelationStage

suspend fun ConversationRelationshipProjectionStore.markConfirmedAddResult(
    key: OwnerPeerKey,
    stage: RelationStage,
): Boolean {
    val currentUser = userDao.getCurrentUserProfile()
    if (currentUser?.userID != key.ownerUserId) return false
    commonDao.upsertAddressBookAndRelationStage(
        userId = key.peerUserId,
        addAddressBook = true,
        relationStage = stage.value,
    )
    return true
}
