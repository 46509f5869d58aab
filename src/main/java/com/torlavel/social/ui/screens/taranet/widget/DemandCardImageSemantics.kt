/*
 * Sets a fixed content description for the demand image, so accessibility services and
 * semantics-based tests can identify it.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal object DemandCardImageSemantics : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(properties: SemanticsPropertyReceiver) {
        properties.contentDescription = "Tara help detail demand image"
    }
}
