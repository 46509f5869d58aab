/*
 * Bundles the image widget's arguments into a composable lambda. Invoking it calls
 * TaraDemandImageWidget with the stored values in their declared order. The values are fixed at
 * construction, so every invocation passes the same arguments unless a new instance is built.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Density

internal class TaraDemandImageWidgetContent(
    private val imageUrl: String,
    private val density: Density,
    private val isShownForegroundImage: Boolean,
    private val foregroundImageAlpha: Float,
    private val imageHeight: Float,
    private val imageOffsetY: Int,
    private val onImageClick: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TaraDemandImageWidget(
            imageUrl,
            density,
            isShownForegroundImage,
            foregroundImageAlpha,
            imageHeight,
            imageOffsetY,
            onImageClick,
        )
    }
}
