/*
 * Sets a fixed accessibility content description on the node it is applied to, which labels it as
 * the upgrade guide's confirm button.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal object ConfirmButtonSemanticsBlock : SemanticsPropertiesBlock {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.contentDescription = "IM3 upgrade guide confirm button"
    }
}
