/*
 * Swipe side, which the fly-out callback turns into 1 for RIGHT and -1 for LEFT.
 */
package com.torlavel.social.ui.screens.taranet.widget

enum class SwipeDirection {
    LEFT,
    RIGHT
}
