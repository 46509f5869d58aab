/*
 * Supplies one lazy-grid cell as a composable function object: when invoked, it draws an empty
 * square tile over a faint translucent white fill with a dashed border, and each tap on it runs
 * the onPickImage callback it was built with.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.torlavel.social.theme.AppColors
import com.torlavel.social.ui.components.dashedBorder
import com.torlavel.social.utils.combinedClickableWithoutDoubleClick

private class ImagePlaceholderLambda(
    private val onPickImage: () -> Unit,
    private val dirty: Int,
) : @Composable (LazyGridItemScope) -> Unit {
    /**
     * The clip comes before the background and the border, so both follow the 16dp rounded shape.
     * aspectRatio(1f) sets the height equal to the width the grid gives, so a 100dp column yields
     * a 100dp square.
     */
    @Composable
    override fun invoke(scope: LazyGridItemScope) {
        // Square grid cell with a dashed outline that opens the image picker
        Box(
            modifier =
                Modifier
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color(0x08FFFFFF))
                    .dashedBorder(2.dp, 16.dp, AppColors.placeHolderBackground)
                    .combinedClickableWithoutDoubleClick(
                        onClick = { onPickImage() },
                    ),
        )
    }
}
