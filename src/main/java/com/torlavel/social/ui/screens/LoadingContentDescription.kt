/*
 * Supplies a semantics block that sets a fixed loading content description on a node for
 * accessibility services.
 */
package com.torlavel.social.ui.screens

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private fun loadingContentDescription(): (SemanticsPropertyReceiver) -> Unit =
    { it.contentDescription = "Interaction moment loading" }
