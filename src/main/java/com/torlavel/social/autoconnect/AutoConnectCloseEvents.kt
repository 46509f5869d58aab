package com.torlavel.social.autoconnect

// Route args for a finished session that ended in a chat with the given user, or null otherwise.
internal fun createCloseEvent(
    session: DiscoverAutoConnectSessionState,
    targetUserId: String?,
): DiscoverAutoConnectChatAcceptRouteArgs? {
    // Blank or null ids collapse to an empty string, which the next check rejects.
    val normalizedTargetUserId = targetUserId?.takeIf { it.isNotBlank() }.orEmpty()
    // Only an inactive session for this same user can produce a close event.
    if (
        normalizedTargetUserId.isBlank() ||
        session.isActive ||
        session.targetUserId != normalizedTargetUserId
    ) {
        return null
    }
    // A session without a terminal state has not finished, so it yields no event.
    val terminal = session.controllerState.terminal ?: return null
    if (terminal.kind != AutoConnectTerminalKind.Chat) {
        return null
    }
    // A blank run id also yields null, since the route needs one.
    return session.controllerState.runId
        ?.takeIf { it.isNotBlank() }
        ?.let { runId ->
            DiscoverAutoConnectChatAcceptRouteArgs(
                runId = runId,
                targetUserId = normalizedTargetUserId,
            )
        }
}
