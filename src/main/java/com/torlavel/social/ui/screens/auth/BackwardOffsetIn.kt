/*
 * Maps full width w to -w, so entering content starts past the left edge.
 */
package com.torlavel.social.ui.screens.auth

internal object BackwardOffsetIn : (Int) -> Int {
    override fun invoke(it: Int): Int = -it
}
