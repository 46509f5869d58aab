/*
 * Singleton function that discards a string and a nullable string, returning Unit.
 */
package com.torlavel.social.ui.screens.conversation

private object ConversationMessageContentBodyStringPairIgnored :
    Function2<String, String?, Unit> {
    override fun invoke(
        p1: String,
        p2: String?,
    ) = Unit
}
