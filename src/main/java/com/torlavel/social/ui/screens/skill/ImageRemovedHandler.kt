/*
 * Adapts a single-image removal callback into an OnImageRemoved event sent to the add-skill view
 * model.
 */
package com.torlavel.social.ui.screens.skill

import android.net.Uri

import com.torlavel.social.viewmodel.skill.AddSkillEvent
import com.torlavel.social.viewmodel.skill.AddSkillViewModel

internal class ImageRemovedHandler(
    private val viewModel: AddSkillViewModel
) : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        viewModel.onEvent(AddSkillEvent.OnImageRemoved(uri))
    }
}
