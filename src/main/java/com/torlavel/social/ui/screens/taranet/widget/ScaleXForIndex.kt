/*
 * Maps stack index to horizontal scale: 1.0 at top, 0.90 next, 0.73 beyond.
 */
package com.torlavel.social.ui.screens.taranet.widget

internal val getScaleXForIndex: (Int) -> Float = { index ->
        when (index) {
            0 -> 1.0f
            1 -> 0.90f
            else -> 0.73f
        }
    }
