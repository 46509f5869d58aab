/*
 * Writes each collected relation stage into the view model's UI state.
 */
package com.torlavel.social.viewmodel.profile

import com.torlavel.social.model.conversation.RelationStage
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class RelationStageCollector(
    private val viewModel: UserProfileViewModel,
) : FlowCollector<RelationStage> {
    override suspend fun emit(value: RelationStage) {
        // update reapplies the copy on contention, keeping other fields' concurrent changes.
        viewModel._uiState.update { old -> old.copy(relationStage = value) }
    }
}
