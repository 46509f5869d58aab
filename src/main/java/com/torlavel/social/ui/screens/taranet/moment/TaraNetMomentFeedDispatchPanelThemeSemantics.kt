/*
 * Provides a semantics block that exposes a fixed theme-state string as the panel's content
 * description.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private val taraNetMomentDispatchPanelThemeSemanticsHolder: SemanticsPropertyReceiver.() -> Unit =
    { contentDescription = "state:taranet-theme-l80-purple-pink" }
