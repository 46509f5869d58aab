package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Restart lambda for one external channel entry; every argument is captured so a recomposition
 * redraws it without its parent.
 */
private class ConversationShareExternalChannelLambda(
    private val label: String,
    private val iconRes: Int,
    private val backgroundColor: Long,
    private val iconSize: Float,
    private val onClick: () -> Unit,
    private val changed: Int
) : Function2<Composer?, Int, Unit> {
    // Recomposes the channel entry with the flags it was first invoked with.
    override fun invoke(composer: Composer?, stubChanged: Int) {
        // The incoming stubChanged is ignored; the stored flags with bit 1 set are used, so the
        // body always runs when restarted.
        ConversationShareExternalChannel(
            label,
            iconRes,
            backgroundColor,
            iconSize,
            onClick,
            composer,
            updateChangedFlags(changed or 1)
        )
    }
}
