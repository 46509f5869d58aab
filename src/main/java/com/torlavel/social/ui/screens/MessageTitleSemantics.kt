/*
 * Sets a fixed English content description on the message home title node, which accessibility
 * services read out.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal object MessageTitleSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.contentDescription = "Message home title"
    }
}
