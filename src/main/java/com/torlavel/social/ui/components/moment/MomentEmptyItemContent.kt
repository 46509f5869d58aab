/*
 * Renders a lazy-list item that fills the width at a height read from a State and centres either
 * caller-supplied content or a default text.
 */
package com.torlavel.social.ui.components.moment

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors

internal class MomentEmptyItemContent(
    private val emptyHeight: State<Dp>,
    private val emptyContent: (@Composable () -> Unit)?
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(emptyHeight.value),
            contentAlignment = Alignment.Center
        ) {
            // A null emptyContent falls back to the common empty-moment string drawn in the app's
            // primary text colour.
            if (emptyContent != null) {
                emptyContent()
            } else {
                Text(
                    text = stringResource(R.string.common_moment_empty),
                    color = AppColors.textPrimary
                )
            }
        }
    }
}
