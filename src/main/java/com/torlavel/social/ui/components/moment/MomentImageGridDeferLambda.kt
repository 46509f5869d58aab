/*
 * Reports true only while the given state holds true. A null state gives false.
 */
package com.torlavel.social.ui.components.moment

import androidx.compose.runtime.State

private class MomentImageGridDeferLambda(
    private val deferInitialLoadWhile: State<Boolean>?,
) : () -> Boolean {
    override fun invoke(): Boolean = deferInitialLoadWhile?.value == true
}
