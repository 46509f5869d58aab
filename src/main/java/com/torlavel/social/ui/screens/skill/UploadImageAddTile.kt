/*
 * Draws a square, dark, rounded tile that calls onAddMore when tapped, using a click modifier from
 * the project utilities.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.torlavel.social.utils.clickableWithoutDoubleClick

@Composable
internal fun UploadImageAddTile(
    onAddMore: () -> Unit,
) {
    // aspectRatio(1f) takes the height from the width the cell gives. Clip comes before background
    // so the fill keeps the rounded corners.
    Box(
        modifier =
            Modifier
                .aspectRatio(1f)
                .clip(RoundedCornerShape(20.dp))
                .background(Color(0xFF181818))
                .clickableWithoutDoubleClick(onClick = onAddMore),
    )
}
