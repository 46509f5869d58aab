/*
 * Start offset for a forward slide-in: content enters from one full width to the right.
 */
package com.torlavel.social.ui.screens.teenmode

internal object SlideInForwardOffset : Function1<Int, Int> {
    override fun invoke(fullWidth: Int): Int = fullWidth.toInt()
}
