/*
 * Shared callback that accepts a String and a Boolean, ignores both, and does nothing.
 */
package com.torlavel.social.ui.components.moment

internal object MomentItemCardTextSelect : (String, Boolean) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") unused: String, @Suppress("UNUSED_PARAMETER") selected: Boolean) = Unit
}
