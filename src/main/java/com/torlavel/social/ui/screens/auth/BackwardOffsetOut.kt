/*
 * Maps full width w to w, so exiting content leaves past the right edge.
 */
package com.torlavel.social.ui.screens.auth

internal object BackwardOffsetOut : (Int) -> Int {
    override fun invoke(it: Int): Int = it
}
