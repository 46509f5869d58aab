/*
 * Semantics block that sets the content description "Chat source menu" on whatever node it is
 * applied to.
 */
package com.torlavel.social.ui.screens.chat

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal object ImageSourceMenuSemantics : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(
        semantics: SemanticsPropertyReceiver
    ) {
        semantics.contentDescription = "Chat source menu"
    }
}
