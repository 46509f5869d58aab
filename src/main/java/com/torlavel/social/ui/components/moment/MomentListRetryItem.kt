/*
 * Renders a full-width lazy list row whose height comes from a State, with a retry button centred
 * in it that calls the given refresh callback.
 */
package com.torlavel.social.ui.components.moment

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.torlavel.social.R
import com.torlavel.social.ui.components.TaraExtraSmallButton

/**
 * Because invoke reads emptyHeight.value, a change to that State recomposes the row at the new
 * height.
 */
internal class MomentListRetryItem(
    private val emptyHeight: State<Dp>,
    private val onRefresh: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Box(
            modifier = Modifier.fillMaxWidth().height(emptyHeight.value),
            contentAlignment = Alignment.Center,
        ) {
            // remember keyed on onRefresh keeps one click action across recompositions and builds
            // a new one only when onRefresh changes; the button is fixed at 50 dp wide.
            TaraExtraSmallButton(
                modifier = Modifier.width(50.dp),
                text = stringResource(R.string.common_retry),
                onClick = remember(onRefresh) { MomentListRefreshAction(onRefresh) },
            )
        }
    }
}
