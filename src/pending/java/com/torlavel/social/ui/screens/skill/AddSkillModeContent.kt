/*
 * Picks the body of the add-skill screen for a mode, either the image-based intelligent form or
 * the free-text manual form. Each branch reads the current UI state and wires up new handler
 * objects that turn user actions into view model events.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.State

import com.torlavel.social.viewmodel.skill.AddSkillMode
import com.torlavel.social.viewmodel.skill.AddSkillViewModel
import com.torlavel.social.viewmodel.skill.AddSkillUiState

internal class AddSkillModeContent(
    private val uiState: State<AddSkillUiState>,
    private val viewModel: AddSkillViewModel
) : @androidx.compose.runtime.Composable (AddSkillMode) -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke(mode: AddSkillMode) {
        // Each branch reads uiState.value during composition, so the shown content updates
        // whenever the state changes.
        when (mode) {
            AddSkillMode.INTELLIGENT -> {
                // Both done buttons send the same OnDoneClicked event, so the event itself does
                // not record which mode was active.
                IntelligentAddContent(
                    selectedImages = uiState.value.intelligentImages,
                    onImagesSelected = ImagesSelectedHandler(viewModel),
                    onImageRemoved = ImageRemovedHandler(viewModel),
                    onDoneClick = IntelligentDoneHandler(viewModel),
                    laneColor = uiState.value.tagColor
                )
            }

            AddSkillMode.MANUAL -> {
                ManualAddContent(
                    content = uiState.value.manualText,
                    onContentChange = ManualTextChangedHandler(viewModel),
                    onDoneClick = ManualDoneHandler(viewModel)
                )
            }
        }
    }
}
