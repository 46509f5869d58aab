/*
 * Shared callback that accepts a Boolean, ignores it, and does nothing.
 */
package com.torlavel.social.ui.components.moment

internal object ExpandableDiscoverMomentTextToggle : (Boolean) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") unused: Boolean) = Unit
}
