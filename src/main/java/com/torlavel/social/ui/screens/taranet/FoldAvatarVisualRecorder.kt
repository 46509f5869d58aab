/*
 * Suspend block that records the fold avatar state as a visual event on the timeline recorder,
 * using the string captured when the instance was built.
 */
package com.torlavel.social.ui.screens.taranet

import com.torlavel.social.debug.AiTestTimelineRecorder
import kotlinx.coroutines.CoroutineScope

private class FoldAvatarVisualRecorder(
    private val avatarState: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AiTestTimelineRecorder.recordEvent(
            topic = "visual",
            key = "fold_avatar",
            value = avatarState
        )
    }
}
