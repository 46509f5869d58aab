package com.torlavel.social.autoconnect

/** Matches events that belong to the given target user and run. */
private class CloseImageEventMatcher(
    private val targetUserId: String,
    private val runId: String?,
) : (AutoConnectImageCloseEvent) -> Boolean {
    /**
     * Delegates to the event's own match rule for this target and run.
     */
    override fun invoke(event: AutoConnectImageCloseEvent): Boolean = event.matches(targetUserId, runId)
}
