/*
 * Slide-out target of minus one full height, so leaving content moves upward.
 */
package com.torlavel.social.ui.screens

internal object SlideOutOffset : (Int) -> Int {
    override fun invoke(fullHeight: Int): Int = -fullHeight
}
