/*
 * Semantics block that gives the help detail area a fixed content description each time it is
 * applied to a node.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

object TaraHelpDetailAreaSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semanticsProperties: SemanticsPropertyReceiver) {
        semanticsProperties.contentDescription = "Tara help detail my Tara area"
    }
}
