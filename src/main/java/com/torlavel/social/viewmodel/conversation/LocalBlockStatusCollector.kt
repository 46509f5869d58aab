/*
 * Forwards each block-type emission for one target user to the view model, and refreshes the
 * conversation when a real block changes to none or null.
 */
package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.model.BlackType
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

class LocalBlockStatusCollector(
    private val previous: Ref.ObjectRef<Int?>,
    private val viewModel: ConversationDetailViewModel,
    private val targetUserId: String
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        // Captured before the overwrite; the first emission sees null here, so it never counts as
        // an unblock.
        val prev = previous.element
        previous.element = value
        viewModel.applyLocalBlockStatus(targetUserId, value)
        if (value == null || value == BlackType.None.value) {
            if (prev != null && prev != BlackType.None.value) {
                viewModel.refreshConversationAfterLocalUnblock(targetUserId)
            }
        }
    }
}
