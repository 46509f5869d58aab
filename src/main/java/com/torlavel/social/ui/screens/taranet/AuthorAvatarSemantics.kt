/*
 * Holds a reusable semantics block that gives the moment author's avatar one fixed accessibility
 * description.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private val AuthorAvatarSemantics: (SemanticsPropertyReceiver) -> Unit = {
            it.contentDescription = "TaraNet moment author avatar"
        }
