/*
 * Semantics lambda for the help detail send button. Each invoke sets the same fixed
 * contentDescription, so accessibility services announce that text.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

@Suppress("ktlint:standard:function-naming")
class TaraHelpDetailSendSemantics(
    private val isDraftMessageEmpty: Boolean,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semanticsProperties: SemanticsPropertyReceiver) {
        semanticsProperties.contentDescription = "Tara help detail send button"
    }
}
