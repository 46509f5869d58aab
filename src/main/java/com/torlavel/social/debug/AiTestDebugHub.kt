package com.torlavel.social.debug

internal object AiTestDebugHub {
    /**
     * One shared wrapper around AiTestTimelineRecorder for the whole process.
     */
    val sessionRecorder: TimelineRecorder2 = TimelineRecorder2(AiTestTimelineRecorder)

    /**
     * Stores the feed position at the end of a moment view session as `current`, so a return to
     * the feed can report whether the position was kept.
     */
    fun recordKeyboardSessionEnd(sessionId: String, position: AiTestMomentFeedPosition) {
        synchronized(sessionRecorder.lock) {
            sessionRecorder.current = AiTestMomentFeedPositionSnapshot(sessionId, position)
        }
    }
}
