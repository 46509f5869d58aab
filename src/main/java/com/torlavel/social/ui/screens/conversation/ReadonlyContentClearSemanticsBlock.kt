/*
 * Semantics block that sets no properties, so applying it leaves the receiver's semantics
 * unchanged.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

private object ReadonlyContentClearSemanticsBlock : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(receiver: SemanticsPropertyReceiver) = Unit
}
