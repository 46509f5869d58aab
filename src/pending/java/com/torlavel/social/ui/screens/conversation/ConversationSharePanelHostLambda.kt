package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Restart lambda for the panel host, holding the view model and callbacks from the first call.
 */
private class ConversationSharePanelHostLambda(
    private val changed: Int,
    private val viewModel: ConversationShareActions,
    private val onPanelFinished: Function0<Unit>,
    private val onGoPublish: Function0<Unit>
) : Function2<Composer?, Int, Unit> {
    // Recomposes the panel host with the flags it was first invoked with.
    override fun invoke(composer: Composer?, stubChanged: Int) {
        // Bit 1 of the changed flags forces the restarted host to run its body again.
        ConversationSharePanelHost(viewModel, onPanelFinished, onGoPublish, composer, updateChangedFlags(changed or 1))
    }
}
