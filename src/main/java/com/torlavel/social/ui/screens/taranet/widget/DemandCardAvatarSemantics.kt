/*
 * Sets a fixed content description for the demand card's owner avatar, so accessibility services
 * and semantics-based tests can identify that element.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal object DemandCardAvatarSemantics : (SemanticsPropertyReceiver) -> Unit {

    override fun invoke(properties: SemanticsPropertyReceiver) {
        properties.contentDescription = "Tara help detail owner avatar"
    }
}
