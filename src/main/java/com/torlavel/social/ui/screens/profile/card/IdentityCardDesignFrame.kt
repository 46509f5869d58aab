/*
 * Holds a rectangle's position and size as four floats, compared by value.
 */
package com.torlavel.social.ui.screens.profile.card

internal data class IdentityCardDesignFrame(
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
)
