/*
 * Start offset for a backward slide-in: content enters one full width to the left, so a width of
 * 1080 gives -1080.
 */
package com.torlavel.social.ui.screens.teenmode

internal object SlideInBackwardOffset : Function1<Int, Int> {
    override fun invoke(fullWidth: Int): Int = -fullWidth
}
