/*
 * A semantics block that sets no properties, for use wherever a SemanticsPropertyReceiver lambda
 * is expected.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

internal object ConversationEmojiPanelClearSemantics : kotlin.Function1<androidx.compose.ui.semantics.SemanticsPropertyReceiver, kotlin.Unit> {
  override fun invoke(receiver: SemanticsPropertyReceiver) {
  }
}
