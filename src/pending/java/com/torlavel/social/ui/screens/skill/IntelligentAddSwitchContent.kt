/*
 * Picks its content from the isEmpty flag given at call time, not from images: true shows
 * EmptyStateContent and false shows ImageGridContent. Both branches use the same launchPicker, as
 * the upload action or as add-more.
 */
package com.torlavel.social.ui.screens.skill

import android.net.Uri
import androidx.compose.runtime.Composable

// Alterna entre el estado vacío y la cuadrícula de imágenes según `isEmpty`.
internal class IntelligentAddSwitchContent(
    private val launchPicker: () -> Unit,
    private val images: List<Uri>,
    private val onImageRemoved: (Uri) -> Unit,
    private val onCompleted: () -> Unit
) {
    @Composable
    operator fun invoke(isEmpty: Boolean) {
        if (isEmpty) {
            EmptyStateContent(onUploadClick = launchPicker)
        } else {
            ImageGridContent(
                images = images,
                onAddMore = launchPicker,
                onRemove = onImageRemoved,
                onCompleted = onCompleted
            )
        }
    }
}
