/*
 * Applies an authority result for one peer in a fixed order. First it checks the owner, then it
 * sets the acceptance flag and the optional black type. Next it replaces or clears the
 * relationship fields, and last it persists the avatar. A null expectedCurrentOwnerUserId skips
 * the owner check entirely.
 */
package com.torlavel.social.data.conversation

import com.torlavel.social.model.conversation.RelationshipContainer
import kotlin.jvm.internal.Ref

internal suspend fun ConversationRelationshipProjectionStore.applyAuthorityTransaction(
    key: OwnerPeerKey,
    expectedCurrentOwnerUserId: String?,
    ownerAccepted: Ref.BooleanRef,
    failureBaselineRoomAvatarUrl: String?,
    blackType: Int?,
    container: RelationshipContainer?,
): ConversationRelationshipProjectionStore.AuthorityTransactionResult {
    // The signed-in user changed since the request started: persist nothing.
    if (expectedCurrentOwnerUserId != null) {
        val currentUser = userDao.getCurrentUserProfile()
        if (currentUser?.userID != expectedCurrentOwnerUserId) {
            // On a mismatch the result echoes the caller's baseline avatar URL unchanged.
            return ConversationRelationshipProjectionStore.AuthorityTransactionResult(
                persistResult = ConversationRelationshipPersistResult.PersistFailed,
                avatarResult = ConversationRelationshipProjectionStore.AvatarTransactionResult(
                    persistResult = ConversationRelationshipAvatarPersistResult.PersistFailed,
                    requestRoomAvatarUrl = failureBaselineRoomAvatarUrl,
                ),
            )
        }
    }
    // This is a caller-owned out-flag. It becomes true only after the owner check passes, so the
    // caller can see acceptance even if a later write throws.
    ownerAccepted.element = true
    // A null blackType leaves the stored value untouched.
    if (blackType != null) {
        commonDao.upsertBlackType(peerUserId = key.peerUserId, blackType = blackType)
    }
    val persistResult = if (container != null) {
        // A blank display text such as "  " is passed as null instead of being stored.
        upsertRelationshipFields(
            peerUserId = key.peerUserId,
            container = container,
            displayText = container.displayText?.takeIf { displayText ->
                displayText.isNotBlank()
            },
        )
        ConversationRelationshipPersistResult.Replaced
    } else {
        // Without a container, the display text is cleared. The avatar step below then reports
        // NoAvatarOrNoMatch with a null URL.
        commonDao.clearRelationshipDisplayText(peerUserId = key.peerUserId)
        ConversationRelationshipPersistResult.Cleared
    }
    val avatarResult = if (container == null) {
        ConversationRelationshipProjectionStore.AvatarTransactionResult(
            persistResult = ConversationRelationshipAvatarPersistResult.NoAvatarOrNoMatch,
            requestRoomAvatarUrl = null,
        )
    } else {
        persistMatchingPeerAvatar(key.peerUserId, container)
    }
    return ConversationRelationshipProjectionStore.AuthorityTransactionResult(
        persistResult = persistResult,
        avatarResult = avatarResult,
    )
}
