/*
 * Holds a card tilt as X and Y rotation values.
 */
package com.torlavel.social.ui.screens.profile.card

internal data class IdentityCardTilt(
    val rotationX: Float,
    val rotationY: Float,
)
