/*
 * Holds the rotation, offset, scale and camera-distance values for three layers of the identity
 * card: an outer layer, a backplate and a floating layer.
 */
package com.torlavel.social.ui.screens.profile.card

internal data class IdentityCardDepthPresentation(
    val outerRotationX: Float,
    val outerRotationY: Float,
    val outerCameraDistanceCardHeights: Float,
    val backplateOffsetX: Float,
    val backplateOffsetY: Float,
    val backplateScale: Float,
    val floatingOffsetX: Float,
    val floatingOffsetY: Float,
    val floatingRotationX: Float,
    val floatingRotationY: Float,
    val floatingCameraDistanceCardHeights: Float,
)
