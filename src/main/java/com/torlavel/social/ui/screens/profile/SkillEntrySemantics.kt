/*
 * Single semantics block that sets a fixed content description on the skill card entry, so
 * accessibility services can announce it.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal object SkillEntrySemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "My profile skill entry"
    }
}
