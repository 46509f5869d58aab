/*
 * Bundles a title string with a Compose color as one immutable value.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.graphics.Color

/**
 * Being a data class, two instances are equal when both fields match.
 */
data class FlipCardData(
    val title: String,
    val color: Color
)
