package com.torlavel.social.debug

internal object AiTestDebugHub {
    /**
     * One shared wrapper around AiTestTimelineRecorder for the whole process.
     */
    val timelineRecorder: TimelineRecorderWrapper = TimelineRecorderWrapper(AiTestTimelineRecorder)
}
