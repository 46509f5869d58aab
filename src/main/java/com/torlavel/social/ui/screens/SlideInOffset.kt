/*
 * Slide-in start offset of one full height, so entering content starts just below.
 */
package com.torlavel.social.ui.screens

internal object SlideInOffset : (Int) -> Int {
    override fun invoke(fullHeight: Int): Int = fullHeight
}
