/*
 * Shared callback that accepts a Compose Offset, ignores it, and does nothing.
 */
package com.torlavel.social.ui.components.moment

import androidx.compose.ui.geometry.Offset

internal object MomentItemCardOffsetClick : (Offset) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") offset: Offset) = Unit
}
