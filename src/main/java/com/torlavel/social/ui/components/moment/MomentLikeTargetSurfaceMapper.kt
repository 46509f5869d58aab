/*
 * Picks a surface label for a moment: "moment_auto_connect_like_target" when its id equals the
 * target id, otherwise plain "moment".
 */
package com.torlavel.social.ui.components.moment

import app.social.model.Moment

internal class MomentLikeTargetSurfaceMapper(private val likeTargetMomentId: String?) {
    operator fun invoke(moment: Moment): String {
        return if (moment.momentId == likeTargetMomentId) {
            "moment_auto_connect_like_target"
        } else {
            "moment"
        }
    }
}
