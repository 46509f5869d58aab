/*
 * Wraps clearTaraEntitlement as a no-argument callback for places that expect a () -> Unit.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

internal class ClearTaraEntitlementAction(
    private val viewModel: ConversationDetailViewModel,
) : () -> Unit {
    override operator fun invoke() {
        viewModel.clearTaraEntitlement()
    }
}
