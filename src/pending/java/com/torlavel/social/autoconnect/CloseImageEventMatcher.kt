package com.torlavel.social.autoconnect

/** Matches events that belong to the given target user and run. */
private class CloseImageEventMatcher(
    private val targetUserId: String,
    private val runId: String?,
) : (MomentItem) -> Boolean {
    /**
     * Delegates to the event's own match rule for this target and run.
     */
    override fun invoke(event: MomentItem): Boolean = event.matches(targetUserId, runId)
}
