/*
 * Holds only the target user's id for an auto-connect add-friend payload.
 */
package com.torlavel.social.autoconnect

data class AutoConnectAddFriendPayload(
    val targetUserId: String,
)
