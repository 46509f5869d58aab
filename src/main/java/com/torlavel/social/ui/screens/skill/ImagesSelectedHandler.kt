/*
 * Adapts a callback that receives picked image URIs into one OnImagesSelected event carrying the
 * whole list to the view model.
 */
package com.torlavel.social.ui.screens.skill

import android.net.Uri

import com.torlavel.social.viewmodel.skill.AddSkillEvent
import com.torlavel.social.viewmodel.skill.AddSkillViewModel

internal class ImagesSelectedHandler(
    private val viewModel: AddSkillViewModel
) : (List<Uri>) -> Unit {
    override fun invoke(images: List<Uri>) {
        viewModel.onEvent(AddSkillEvent.OnImagesSelected(images))
    }
}
