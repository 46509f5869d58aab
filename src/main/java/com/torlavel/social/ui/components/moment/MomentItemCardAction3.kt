/*
 * Shared no-argument callback whose invoke body is empty, returning Unit.
 */
package com.torlavel.social.ui.components.moment

internal object MomentItemCardAction3 : () -> Unit {
    override fun invoke() = Unit
}
