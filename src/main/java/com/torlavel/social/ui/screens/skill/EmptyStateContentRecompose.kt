package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.Composable

/**
 * Vuelve a componer EmptyStateContent con los mismos argumentos.
 *
 * @param onUploadClick Callback para abrir el selector de imágenes.
 */
internal class EmptyStateContentRecompose(
    private val onUploadClick: () -> Unit
) {
    /**
     * Forwards the stored upload callback to EmptyStateContent.
     */
    @Composable
    operator fun invoke() {
        EmptyStateContent(onClick = onUploadClick)
    }
}
