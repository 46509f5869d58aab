/*
 * Renders grid cell i by looking up its MomentState and showing a StateItem whose click reports
 * that state to onStateSelected.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import app.social.model.MomentState

class StateItemContent(
    private val items: List<MomentState>,
    private val onStateSelected: (MomentState) -> Unit
) {
    // Grid cell content: one selectable item per status option.
    @Composable
    operator fun invoke(lazyGridItemScope: LazyGridItemScope, i: Int) {
        // An index outside items throws.
        val momentState = items[i]
        StateItem(momentState) { onStateSelected(momentState) }
    }
}
