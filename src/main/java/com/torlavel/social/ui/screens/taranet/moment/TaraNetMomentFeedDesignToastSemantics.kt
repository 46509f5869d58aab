/*
 * Supplies a modifier that labels the design toast for accessibility; the getter builds a new
 * Modifier on each access.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

private val taraNetMomentDesignDispatchToastModifier: Modifier
    get() = Modifier
        .semantics { contentDescription = "TaraNet moment design toast" }
