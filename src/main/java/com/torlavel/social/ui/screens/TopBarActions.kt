/*
 * Draws the top bar's post button inside a box whose glowing white border is switched on by the
 * same flag that enables the button. Both read the shared UpdateStatusTopBarState through
 * state.value, so changes to that state recompose the area with the new enabled and loading flags.
 * The click lambda checks isPosting again at tap time before it calls onPostClick.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.torlavel.social.R
import com.torlavel.social.ui.components.TaraExtraSmallButton
import com.torlavel.social.utils.glowingBorderWithDefaults
import com.torlavel.social.viewmodel.status.UpdateStatusTopBarState

/**
 * Top bar right action area: POST button inside a glowing white border.
 *
 * - Button area: width = 54.dp, height = 24.dp, end padding = 12.dp
 * - Clicks are ignored while a post is in progress.
 */
internal class TopBarActions(
    private val state: State<UpdateStatusTopBarState>,
    private val onPostClick: () -> Unit,
) {
    @Composable
    operator fun RowScope.invoke() {
        // The outer box is 54 by 24 dp, with the 12dp end padding outside it; the inner button
        // repeats the 54dp width.
        val buttonModifier = Modifier
            .padding(end = 12.dp)
            .width(54.dp)
            .height(24.dp)

        // Passed as the glow radius, not as a border stroke width.
        val postBtnBorderStrokeWidth = 15.dp
        val postBorderColor = listOf(Color.White, Color.White)

        Box(
            modifier = buttonModifier.glowingBorderWithDefaults(
                postBorderColor,
                24.dp,
                0.dp,
                glowing = state.value.isPostButtonEnabled,
                glowRadius = postBtnBorderStrokeWidth,
                glowRadiusWidth = 4.dp,
            ),
            contentAlignment = Alignment.TopStart,
        ) {
            // enabled follows isPostButtonEnabled while isLoading follows isPosting, so the button
            // can be enabled yet loading; the isPosting check in onClick covers that case.
            TaraExtraSmallButton(
                modifier = Modifier
                    .width(54.dp)
                    .semantics { contentDescription = "Update status post button" },
                enabled = state.value.isPostButtonEnabled,
                isLoading = state.value.isPosting,
                text = stringResource(R.string.update_status_upload),
                onClick = {
                    if (!state.value.isPosting) onPostClick()
                },
            )
        }
    }
}
