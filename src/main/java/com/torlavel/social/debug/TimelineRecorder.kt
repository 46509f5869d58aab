/*
 * Declares how to record a signal and payload, optionally for a modal session.
 */
package com.torlavel.social.debug

interface TimelineRecorder {
    fun record(
        modalSessionId: String?,
        signal: String,
        payload: String
    ): Boolean
}
