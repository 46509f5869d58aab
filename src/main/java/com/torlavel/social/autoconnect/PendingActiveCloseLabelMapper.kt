package com.torlavel.social.autoconnect

/** Produces the short log label for a pending close event. */
internal object PendingActiveCloseLabelMapper : (AutoConnectPendingActivePreviewClose) -> String {
    /**
     * Shortened ids keep the log label compact, for example "abc123/def456#7:reason".
     */
    override fun invoke(event: AutoConnectPendingActivePreviewClose): String =
        "${AutoConnectLogger.lastSixChars(event.targetUserId)}/${AutoConnectLogger.lastSixChars(event.runId)}#${event.stepSeqHint}:${event.reason}"
}
