/*
 * Semantics block that gives the TaraNet feed chat entry a fixed content description each time it
 * is applied.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

object TaraNetFeedChatEntrySemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(props: SemanticsPropertyReceiver) {
        props.contentDescription = "TaraNet feed chat entry"
    }
}
