/*
 * Passes the moment's like state as "liked" or "unliked" to AiTestTimelineRecorder.enabled with
 * "discover" and "target_like_visual_state", only when a rendered like surface description is
 * present.
 */
package com.torlavel.social.ui.components.moment

import com.torlavel.social.debug.AiTestTimelineRecorder
import app.social.model.Moment

internal class MomentLikeVisualStateRecorder(
    private val renderedLikeSurfaceDescription: String?,
    private val moment: Moment
) {
    /**
     * Being suspend, it can only be called from a coroutine.
     */
    suspend operator fun invoke() {
        if (renderedLikeSurfaceDescription != null) {
            AiTestTimelineRecorder.enabled(
                "discover",
                "target_like_visual_state",
                if (moment.isLiked) "liked" else "unliked"
            )
        }
    }
}
