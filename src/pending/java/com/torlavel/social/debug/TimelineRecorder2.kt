package com.torlavel.social.debug

private class TimelineRecorder2(
    private val recorder: TimelineRecorder最終,
) {
    /**
     * Guards previous and current so they change together.
     */
    private val lock = Any()
    private var previous: KeyboardPositionSnapshot? = null
    private var current: KeyboardPositionSnapshot? = null
}
