package com.torlavel.social.ui.screens.profile.accountsetting

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.torlavel.social.R
import com.torlavel.social.theme.AppColors
import com.torlavel.social.utils.clickableWithoutDoubleClick

/**
 * LazyRow content with an optional “Add image” trigger and a list of previews.
 *
 * This composable renders:
 * - An “add image” button when [imageList] is empty.
 * - One [ImageItemWidget] per [imageList] entry, supporting removal via [onRemoveClick].
 *
 * @param imageList Images currently attached to the feedback submission.
 * @param onAddImageClick Invoked when the add-image control is tapped.
 * @param onRemoveClick Invoked when a specific image is requested for removal.
 */
internal class ImageRowContent(
    private val imageList: List<Uri>,
    private val onAddImageClick: () -> Unit,
    private val onRemoveClick: (Uri) -> Unit,
) : (LazyListScope) -> Unit {
    /**
     * Takes the scope as a parameter so a single instance can be passed straight to a LazyRow
     * content slot.
     */
    override fun invoke(scope: LazyListScope) {
        // The add tile appears only while no image is attached; once one exists, the only way back
        // to it is removing every image.
        if (imageList.isEmpty()) {
            scope.item {
                // Clipping and background share one corner radius so the tap ripple matches the
                // visible tile shape.
                Box(
                    modifier = Modifier
                        .size(imageSize)
                        .clip(RoundedCornerShape(imageCornerRadius))
                        .background(
                            color = AppColors.stateCardBackground,
                            shape = RoundedCornerShape(imageCornerRadius)
                        )
                        .clickableWithoutDoubleClick { onAddImageClick() },
                    contentAlignment = Alignment.Center,
                ) {
                    // No content description is given, so screen readers announce nothing for this
                    // tile.
                    Icon(
                        painter = painterResource(R.drawable.ic_feedback_upload_image),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp)
                    )
                }
            }
        }

        // The index is part of the key so that repeated URIs stay distinct.
        scope.itemsIndexed(
            items = imageList,
            key = { index, uri -> "${uri}_$index" },
        ) { _, uri ->
            ImageItemWidget(
                uri = uri,
                onRemove = onRemoveClick
            )
        }
    }
}
