/*
 * Four gradient directions: left-right, top-bottom, circular sweep, or diagonal.
 */
package com.torlavel.social.utils

enum class GradientDirection {
    HORIZONTAL,
    VERTICAL,
    SWEEP,
    TOP_LEFT_TO_BOTTOM_RIGHT
}
