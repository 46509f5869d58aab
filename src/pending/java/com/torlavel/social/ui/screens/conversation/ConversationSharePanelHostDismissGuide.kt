/*
 * Closes the publish guide only when shouldShowPublishGuide reports that the guide is showing for
 * this host state, guide state and owner id. Otherwise, invoking it does nothing.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState

private class ConversationSharePanelHostDismissGuide(
    private val hostActive: MutableState<Boolean>,
    private val guideActive: MutableState<Boolean>,
    private val viewModel: ConversationShareActions,
    private val guideOwnerId: String
) : Function0<Unit> {
    override fun invoke() {
        if (shouldShowPublishGuide(hostActive, guideActive, viewModel, guideOwnerId)) {
            viewModel.dismissPublishGuide()
        }
    }
}
