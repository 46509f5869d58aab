/*
 * Provides a semantics block that labels the moment dispatch input field for accessibility
 * services.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private val TaraNetMomentDispatchPanelInputSemantics: SemanticsPropertyReceiver.() -> Unit = {
    contentDescription = "TaraNet moment dispatch input"
}
