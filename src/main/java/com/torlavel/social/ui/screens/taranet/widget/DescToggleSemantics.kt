/*
 * Sets a fixed content description for the description's more or less toggle label, so
 * accessibility services and tests can find it.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal object DescToggleSemantics : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(properties: SemanticsPropertyReceiver) {
        properties.contentDescription = "Tara help detail description toggle"
    }
}
