/*
 * Private to this file, this block sets a fixed content description on the search input's
 * semantics for accessibility services.
 */
package com.torlavel.social.ui.screens.search

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private object SearchTaraInputSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.contentDescription = "Search Tara input"
    }
}
