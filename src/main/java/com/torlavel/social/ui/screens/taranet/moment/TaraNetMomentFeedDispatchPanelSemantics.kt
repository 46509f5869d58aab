/*
 * Provides a semantics block that gives the moment dispatch panel an accessibility content
 * description.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private val TaraNetMomentDispatchPanelSemantics: SemanticsPropertyReceiver.() -> Unit = {
    contentDescription = "TaraNet moment dispatch panel"
}
