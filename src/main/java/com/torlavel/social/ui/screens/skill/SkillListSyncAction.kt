/*
 * Each call sends a list-changed event to the view model, carrying the snapshot list this action
 * holds.
 */
package com.torlavel.social.ui.screens.skill

import app.social.model.Skill
import com.torlavel.social.viewmodel.skill.SkillDetailViewModel
import com.torlavel.social.viewmodel.skill.SkillPageEvent

internal class SkillListSyncAction(private val viewModel: SkillDetailViewModel, private val skillsList: androidx.compose.runtime.snapshots.SnapshotStateList<Skill>) : () -> Unit {
    override fun invoke() {
        viewModel.onEvent(SkillPageEvent.OnListChanged(skillsList))
    }
}
