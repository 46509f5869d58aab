/*
 * Sets a fixed content description for the peer Tara area of the demand card, so accessibility
 * services and tests can identify it.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal object DemandCardPeerSemantics : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(properties: SemanticsPropertyReceiver) {
        properties.contentDescription = "Tara help detail peer Tara area"
    }
}
