/*
 * Pairs a feed position with the session string it was recorded for.
 */
package com.torlavel.social.debug

internal data class AiTestMomentFeedPositionSnapshot(
    val session: String,
    val position: AiTestMomentFeedPosition,
)
