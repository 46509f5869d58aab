/*
 * Holds an owner user ID and a peer user ID, compared by value as one key.
 */
package com.torlavel.social.data.conversation

data class OwnerPeerKey(
    val ownerUserId: String,
    val peerUserId: String,
)
