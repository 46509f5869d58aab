package com.torlavel.social.ui.screens.skill

import android.net.Uri
import androidx.compose.runtime.Composable

/**
 * Vuelve a componer IntelligentAddContent con los mismos argumentos.
 *
 * @param images Lista de URIs de las imágenes seleccionadas.
 * @param onImagesSelected Callback cuando se seleccionan nuevas imágenes.
 * @param onImageRemoved Callback cuando se elimina una imagen.
 * @param onCompleted Callback al completar.
 * @param tagColor Color del tag para el efecto radial de fondo.
 */
internal class IntelligentAddContentRecompose(
    private val images: List<Uri>,
    private val onImagesSelected: (List<Uri>) -> Unit,
    private val onImageRemoved: (Uri) -> Unit,
    private val onCompleted: () -> Unit,
    private val tagColor: String
) {
    /**
     * `tagColor` is non-null here, so this path always supplies a tag color for the background
     * glow.
     */
    @Composable
    operator fun invoke() {
        IntelligentAddContent(
            images = images,
            onImagesSelected = onImagesSelected,
            onImageRemoved = onImageRemoved,
            onCompleted = onCompleted,
            tagColor = tagColor
        )
    }
}
