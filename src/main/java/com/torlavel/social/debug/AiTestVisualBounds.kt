/*
 * Describes a rectangle by its left, top, right and bottom edges as floats.
 */
package com.torlavel.social.debug

data class AiTestVisualBounds(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
)
