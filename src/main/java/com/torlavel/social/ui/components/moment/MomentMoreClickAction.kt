/*
 * Binds one moment to a more-button callback so the click can be invoked without arguments.
 */
package com.torlavel.social.ui.components.moment

import app.social.model.Moment

/**
 * 更多按钮点击动作。
 */
class MomentMoreClickAction(
    private val onMoreClick: (Moment) -> Unit,
    private val moment: Moment
) {
    operator fun invoke() {
        onMoreClick(moment)
    }
}
