/*
 * Binds one moment to a like callback so the click can be invoked without arguments.
 */
package com.torlavel.social.ui.components.moment

import app.social.model.Moment

/**
 * 点赞按钮点击动作。
 */
class MomentLikeClickAction(
    private val onLikeClick: (Moment) -> Unit,
    private val moment: Moment
) {
    operator fun invoke() {
        onLikeClick(moment)
    }
}
