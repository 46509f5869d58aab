/*
 * A tappable text label that only forwards taps to the caller's callback; everything that happens
 * on leaving the search lives in that callback.
 */
package com.torlavel.social.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors

/** The "cancel" label beside a search field; tapping it leaves the search. */
@Composable
fun SearchCancelButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Passing indication = null removes the press ripple. The interaction source is remembered so
    // it survives recompositions instead of being recreated each time.
    Text(
        text = stringResource(R.string.common_cancel),
        modifier = modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = onClick,
        ),
        color = AppColors.textPrimary,
        fontSize = 16.sp,
    )
}
