/*
 * Shared callback that accepts an index and a list, ignores both, and does nothing.
 */
package com.torlavel.social.ui.components.moment

internal object MomentItemCardCountChange : (Int, List<*>) -> Unit {
    override fun invoke(
        @Suppress("UNUSED_PARAMETER") index: Int,
        @Suppress("UNUSED_PARAMETER") items: List<*>
    ) = Unit
}
