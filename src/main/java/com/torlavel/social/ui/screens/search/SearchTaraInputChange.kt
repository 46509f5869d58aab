/*
 * An input-change handler that passes each TextFieldValue, with its text and selection together,
 * straight to the view model's onInputChange.
 */
package com.torlavel.social.ui.screens.search

import androidx.compose.ui.text.input.TextFieldValue
import com.torlavel.social.viewmodel.search.SearchTaraViewModel

internal class SearchTaraInputChange(
    private val viewModel: SearchTaraViewModel,
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        viewModel.onInputChange(value)
    }
}
