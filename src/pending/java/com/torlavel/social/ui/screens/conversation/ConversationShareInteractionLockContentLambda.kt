package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Restart lambda for the interaction lock, keeping the active flag and wrapped content from the
 * first call.
 */
private class ConversationShareInteractionLockContentLambda(
    private val active: Boolean,
    private val content: Function2<Composer?, Int, Unit>,
    private val changed: Int
) : Function2<Composer?, Int, Unit> {
    // Recomposes the lock with the flags it was first invoked with.
    override fun invoke(composer: Composer?, stubChanged: Int) {
        // Bit 1 of the changed flags makes the restarted call execute its body instead of
        // skipping.
        ConversationShareInteractionLock(active, content, composer, updateChangedFlags(changed or 1))
    }
}
