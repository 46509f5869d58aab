package com.torlavel.social.ui.screens.search

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

/**
 * Sets the content description of the search submit button.
 */
internal val SearchTaraSubmitSemantics: (SemanticsPropertyReceiver) -> Unit = {
    it.contentDescription = "Search Tara submit button"
}
