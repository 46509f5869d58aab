/*
 * Returns the moment's id, with ":auto_connect_like_target" appended only when it equals the
 * target id; for example, id "m1" with target "m1" gives "m1:auto_connect_like_target".
 */
package com.torlavel.social.ui.components.moment

import app.social.model.Moment

internal class MomentLikeTargetIdMapper(private val likeTargetMomentId: String?) {
    operator fun invoke(moment: Moment): String {
        return if (moment.momentId == likeTargetMomentId) {
            moment.momentId + ":auto_connect_like_target"
        } else {
            moment.momentId
        }
    }
}
