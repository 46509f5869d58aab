/*
 * Renders a full-width lazy list row with a CommonLoading indicator centred inside it.
 */
package com.torlavel.social.ui.components.moment

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.torlavel.social.ui.components.CommonLoading

/**
 * The height is held as a State and read inside invoke, so a change to it recomposes the row.
 */
internal class MomentListLoadingItem(
    private val emptyHeight: State<Dp>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The scope argument is never read, so only the modifier sets the layout.
        Box(
            modifier = Modifier.fillMaxWidth().height(emptyHeight.value),
            contentAlignment = Alignment.Center,
        ) {
            CommonLoading()
        }
    }
}
