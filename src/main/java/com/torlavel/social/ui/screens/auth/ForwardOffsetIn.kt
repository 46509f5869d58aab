/*
 * Maps full width w to w, so entering content starts past the right edge.
 */
package com.torlavel.social.ui.screens.auth

internal object ForwardOffsetIn : (Int) -> Int {
    override fun invoke(it: Int): Int = it
}
