/*
 * Supplies a fixed screen-reader content description through a reusable semantics lambda object
 * for the helping end notice.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

private object HelpingEndNoticeSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "Lumo helping end notice"
    }
}
