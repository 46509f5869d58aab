/*
 * Maps full width w to -w, so exiting content leaves past the left edge.
 */
package com.torlavel.social.ui.screens.auth

internal object ForwardOffsetOut : (Int) -> Int {
    override fun invoke(it: Int): Int = -it
}
