/*
 * A single object sets a fixed content description on its semantics node, giving accessibility
 * services one stable label.
 */
package com.torlavel.social.ui.screens.taranet.moment

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal object TaraNetMomentFeedFoldCtaSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "TaraNet moment fold cta"
    }
}
