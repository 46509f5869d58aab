/*
 * Names the two horizontal directions a scroll can take, left or right.
 */
package com.torlavel.social.ui.screens

enum class ScrollDirection {
    LEFT, RIGHT
}
