/*
 * Sets one fixed content description on whatever semantics receiver it is applied to.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal object StateItemSemantics : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(it: SemanticsPropertyReceiver) {
        it.contentDescription = "Select status option"
    }
}
