/*
 * Draws one guide image of fixed width and full height inside a lazy list item. It clips the image
 * to rounded corners and crops it to fill. It picks the drawable by wrapping the item index around
 * the guide list.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

@Composable
fun LazyItemScope.ScrollingGuideImageItem(
    index: Int,
    guideItems: List<Int>,
) {
    // The modulo lets the index run past the end of the list, so with 3 guides index 7 maps to
    // entry 1. An empty list throws on division by zero.
    val imageRes = guideItems[index % guideItems.size]
    Box(
        modifier =
            Modifier
                .width(168.dp)
                .fillMaxHeight()
                .clip(RoundedCornerShape(20.dp)),
    ) {
        AsyncImage(
            model = imageRes,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
    }
}
