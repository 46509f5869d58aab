/*
 * Captures an image list and three callbacks at construction. When invoked during composition it
 * passes them unchanged to ImageGridContent, with images going to its uploadImages parameter.
 */
package com.torlavel.social.ui.screens.skill

import android.net.Uri
import androidx.compose.runtime.Composable

// Vuelve a componer ImageGridContent con los mismos argumentos.
internal class ImageGridContentRecompose(
    private val images: List<Uri>,
    private val onAddMore: () -> Unit,
    private val onRemove: (Uri) -> Unit,
    private val onCompleted: () -> Unit
) {
    @Composable
    operator fun invoke() {
        ImageGridContent(
            uploadImages = images,
            onAddMore = onAddMore,
            onRemove = onRemove,
            onCompleted = onCompleted
        )
    }
}
