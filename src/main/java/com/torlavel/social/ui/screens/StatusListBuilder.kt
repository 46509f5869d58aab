/*
 * Fills the status screen's lazy list. It always adds a leading item holding a spacer and the
 * custom status input. When uiState holds stateOptions, it then adds one StateCategorySection item
 * per category. The custom input reads its text from customStatusText, writes edits back through
 * UpdateCustomText, and confirms through SubmitCustomStatus with the view model, nav controller
 * and ui state. Picking a preset option goes straight to onStateSelected.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.torlavel.social.viewmodel.status.UpdateStatusUiState
import com.torlavel.social.viewmodel.status.UpdateStatusViewModel
import app.social.model.MomentState

internal class StatusListBuilder(
    private val isEditing: Boolean,
    private val customStatusText: MutableState<TextFieldValue>,
    private val uiState: State<UpdateStatusUiState>,
    private val viewModel: UpdateStatusViewModel,
    private val navController: NavController,
    private val onStateSelected: (MomentState) -> Unit
) : (LazyListScope) -> Unit {
    // Custom status input first, then one section per option category.
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item {
            Spacer(modifier = Modifier.height(8.dp))
            // Keying remember on customStatusText keeps the same text-change handler across
            // recompositions until that state object is replaced.
            CustomStateInput(
                defaultEmojiUrl = uiState.value.stateOptions?.defaultEmojiUrl.orEmpty(),
                isEditingByDefault = isEditing,
                text = customStatusText.value,
                onTextChanged = remember(customStatusText) { UpdateCustomText(customStatusText) },
                onConfirm = SubmitCustomStatus(viewModel, navController, uiState)
            )
        }
        // When stateOptions is null, only the custom input item is emitted.
        uiState.value.stateOptions?.let { stateOptions ->
            val onStateSelected = onStateSelected
            stateOptions.options.forEach { category ->
                lazyListScope.item {
                    StateCategorySection(
                        title = category.category,
                        states = category.options,
                        onStateSelected = onStateSelected
                    )
                }
            }
        }
    }
}
