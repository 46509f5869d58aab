/*
 * Two outline shapes for a glowing border: rounded rectangle or oval.
 */
package com.torlavel.social.utils

enum class GlowingBorderShape {
    ROUND_RECT,
    OVAL
}
