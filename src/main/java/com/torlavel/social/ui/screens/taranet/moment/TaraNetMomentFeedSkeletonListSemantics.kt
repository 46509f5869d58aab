/*
 * Labels the moment feed's skeleton list for accessibility with one fixed content description,
 * applied by a shared singleton semantics block that holds no state.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private object TaraNetMomentFeedSkeletonListSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(properties: SemanticsPropertyReceiver) {
        properties.contentDescription = "TaraNet moment feed skeleton"
    }
}
