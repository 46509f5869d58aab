/*
 * Holds a reusable semantics block that gives the moment text toggle one fixed accessibility
 * description.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private val MomentTextToggleSemantics: (SemanticsPropertyReceiver) -> Unit = {
    it.contentDescription = "TaraNet moment text toggle"
}
