/*
 * Target offset for a backward slide-out: content leaves one full width to the right.
 */
package com.torlavel.social.ui.screens.teenmode

internal object SlideOutBackwardOffset : Function1<Int, Int> {
    override fun invoke(fullWidth: Int): Int = fullWidth.toInt()
}
