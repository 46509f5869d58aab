/*
 * Holds the target user id and the optional run id for a chat route.
 */
package com.torlavel.social.autoconnect

internal data class AutoConnectChatRouteGate(
    val targetUserId: String,
    val runId: String?
)
