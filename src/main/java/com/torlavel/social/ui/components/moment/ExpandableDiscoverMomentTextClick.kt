/*
 * Shared no-argument callback whose invocation does nothing at all.
 */
package com.torlavel.social.ui.components.moment

internal object ExpandableDiscoverMomentTextClick : () -> Unit {
    override fun invoke() = Unit
}
