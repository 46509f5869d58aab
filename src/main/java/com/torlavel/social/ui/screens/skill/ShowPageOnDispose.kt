/*
 * Disposal result for a disposable effect: when the effect leaves composition, it tells the view
 * model the page is no longer shown.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.DisposableEffectResult
import com.torlavel.social.viewmodel.skill.SkillDetailViewModel
import com.torlavel.social.viewmodel.skill.SkillPageEvent

class ShowPageOnDispose(private val viewModel: SkillDetailViewModel) : DisposableEffectResult {
    override fun dispose() {
        viewModel.onEvent(SkillPageEvent.OnPageShow(false))
    }
}
