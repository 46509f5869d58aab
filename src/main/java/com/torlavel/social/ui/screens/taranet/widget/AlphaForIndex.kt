/*
 * Maps stack index to alpha: 0 at top, 0.4 next, 0.6 beyond.
 */
package com.torlavel.social.ui.screens.taranet.widget

internal val getAlphaForIndex: (Int) -> Float = { index ->
        when (index) {
            0 -> .0f
            1 -> .4f
            else -> .6f
        }
    }
