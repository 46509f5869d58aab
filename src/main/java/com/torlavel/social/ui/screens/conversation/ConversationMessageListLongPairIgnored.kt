/*
 * Both Long arguments are ignored, and the object keeps no state.
 */
package com.torlavel.social.ui.screens.conversation

// No-op callback.
private object ConversationMessageListLongPairIgnored : (Long, Long) -> Unit {
    override fun invoke(
        p1: Long,
        p2: Long,
    ) = Unit
}
