/*
 * A callback that accepts an Offset, discards it, and returns Unit.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.ui.geometry.Offset

internal object UserInfoNoopOffset : Function1<Offset, Unit> {
    override fun invoke(offset: Offset) = Unit
}
