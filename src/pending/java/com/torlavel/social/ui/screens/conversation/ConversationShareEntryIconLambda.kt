package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/**
 * Restart lambda for the entry icon: holds the arguments and flags of the first call so the
 * composer can re-run it alone.
 */
private class ConversationShareEntryIconLambda(
    private val changed: Int,
    private val defaultFlags: Int,
    private val modifier: Modifier,
    private val onClick: () -> Unit
) : Function2<Composer?, Int, Unit> {
    // Recomposes the icon with the flags it was first invoked with.
    override fun invoke(composer: Composer?, stubChanged: Int) {
        // Setting bit 1 of the changed flags forces the recomposed call to run its body rather
        // than skip.
        ConversationShareEntryIcon(modifier, onClick, composer, updateChangedFlags(changed or 1), defaultFlags)
    }
}
