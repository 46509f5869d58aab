/*
 * Holds a reusable semantics block that gives a moment card row one fixed accessibility
 * description.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private val MomentFeedFlatRowSemantics: (SemanticsPropertyReceiver) -> Unit = {
        it.contentDescription = "TaraNet moment card"
    }
