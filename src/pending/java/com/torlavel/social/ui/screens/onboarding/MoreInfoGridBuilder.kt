/*
 * Fills a lazy grid with the onboarding more-info images, followed by placeholder cells, so there
 * are nine cells in all whenever there are at most nine images. Each image cell shows its picture
 * cropped in a rounded square and opens it through MoreInfoImageClickAction on tap. It also has a
 * close icon that removes the image through RemoveMoreInfoImageAction. Placeholder cells receive
 * the pick-image callback and the dirty value.
 */
package com.torlavel.social.ui.screens.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.torlavel.social.R
import com.torlavel.social.utils.clickableWithoutDoubleClick
import com.torlavel.social.viewmodel.onboarding.OnboardingUiState
import com.torlavel.social.viewmodel.onboarding.OnboardingViewModel
import app.social.model.ImageSource

class MoreInfoGridBuilder(
    private val dirty: Int,
    private val uiState: OnboardingUiState,
    private val navController: NavController,
    private val viewModel: OnboardingViewModel,
    private val onPickImage: () -> Unit
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        val images = uiState.moreInfoImages
        // Cells follow list order, so the index passed to the click action matches the image's
        // position in moreInfoImages.
        scope.itemsIndexed(images) { index, image ->
            Box(
                modifier = Modifier
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color(0x08FFFFFF))
                    .border(2.dp, Color(0xFF6C6C6C), RoundedCornerShape(16.dp))
                    .clickableWithoutDoubleClick(onClick = MoreInfoImageClickAction(uiState, navController, index))
            ) {
                // Remote images show their thumbnail, local ones their uri
                val model: Any? = when (image) {
                    is ImageSource.Preset -> image.thumbUrl
                    is ImageSource.Local -> image.uri
                }
                // Preset images load by thumbnail URL and local ones by uri, and Crop fills the
                // square tile without letterboxing.
                AsyncImage(
                    model = model,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                // The padding before the background sets the icon 8 dp in from the corner, and the
                // padding after it insets the glyph 4 dp inside the black circle.
                Icon(
                    painter = painterResource(R.drawable.ic_common_close),
                    contentDescription = "Remove",
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(8.dp)
                        .size(20.dp)
                        .background(Color.Black, CircleShape)
                        .clickableWithoutDoubleClick(onClick = RemoveMoreInfoImageAction(viewModel, image))
                        .padding(4.dp),
                    tint = Color.White
                )
            }
        }
        // For example, three images leave 9 - 3 = 6 placeholders. With nine or more images the
        // value is zero or negative, and no placeholder is added.
        val remainingCount = 9 - uiState.moreInfoImages.size
        if (remainingCount > 0) {
            for (i in 0 until remainingCount) {
                // Placeholders carry no key, so each is identified by its position in the grid.
                scope.item(
                    key = null,
                    content = MorePlaceholderItem(onPickImage, dirty)
                )
            }
        }
    }
}
