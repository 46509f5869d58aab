/*
 * Semantics block that gives the help detail skip button a fixed content description each time it
 * is applied.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

object TaraHelpDetailSkipSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semanticsProperties: SemanticsPropertyReceiver) {
        semanticsProperties.contentDescription = "Tara help detail skip button"
    }
}
