/*
 * As an object, one shared instance serves every use and stores nothing.
 */
package com.torlavel.social.ui.screens.conversation

// No-op callback.
private object ConversationMessageContentBodyStringIgnored : (String) -> Unit {
    override fun invoke(
        p1: String,
    ) = Unit
}
