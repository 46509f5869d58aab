/*
 * Semantics block that gives a node the fixed content description of the message home network
 * retry bar.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal object RetryBarSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(p1: SemanticsPropertyReceiver) {
        p1.contentDescription = "Message home network retry bar"
    }
}
