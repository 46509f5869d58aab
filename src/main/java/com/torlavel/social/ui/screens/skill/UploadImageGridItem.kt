/*
 * Shows the preview for the Uri at the given index. It binds that Uri into the remove action, so a
 * remove reports that exact Uri.
 */
package com.torlavel.social.ui.screens.skill

import android.net.Uri
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyGridItemScope.UploadImageGridItem(
    index: Int,
    items: List<Uri>,
    onRemove: (Uri) -> Unit,
) {
    val uri = items[index]
    ImagePreviewItem(
        uri = uri,
        onRemove = UploadImageRemoveAction(onRemove, uri),
    )
}
