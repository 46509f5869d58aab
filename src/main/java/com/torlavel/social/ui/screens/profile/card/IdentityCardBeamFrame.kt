package com.torlavel.social.ui.screens.profile.card

/**
 * Beam animation frame values: the light center, width multiplier, edge fade,
 * and the breathe/spike envelopes.
 */
internal data class IdentityCardBeamFrame(
    val centerFraction: Float,
    val widthMultiplier: Float,
    val edgeFade: Float,
    val breathe: Float,
    val spike: Float,
    val spike2: Float,
)
