/*
 * Binds one moment to a chat callback so the click can be invoked without arguments.
 */
package com.torlavel.social.ui.components.moment

import app.social.model.Moment

/**
 * 聊天按钮点击动作。
 */
class MomentChatClickAction(
    private val onChatClick: (Moment) -> Unit,
    private val moment: Moment
) {
    operator fun invoke() {
        onChatClick(moment)
    }
}
