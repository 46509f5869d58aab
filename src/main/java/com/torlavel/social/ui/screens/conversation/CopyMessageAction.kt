/*
 * Copies the text of a long-pressed chat message to the clipboard, with rich-text markup stripped,
 * and shows a toast. It then closes the long-press menu by clearing the shared menu state.
 */
package com.torlavel.social.ui.screens.conversation

import android.content.Context
import androidx.compose.runtime.MutableState
import com.torlavel.social.utils.copyToClipboard
import com.torlavel.social.utils.stripTaraRichText
import com.torlavel.social.viewmodel.interaction.InteractionUiHelper

internal class CopyMessageAction(
  private val info: ConversationMessageLongClickInfo,
  private val context: Context,
  private val longClickInfo: MutableState<ConversationMessageLongClickInfo?>,
) : () -> Unit {
  override fun invoke() {
    val message = info.message
    val copyText = message.copyText?.stripTaraRichText()
    // A message with no copy text skips the clipboard and the toast, but the menu state below is
    // still cleared.
    if (copyText != null) {
      context.copyToClipboard(copyText, "聊天消息")
      InteractionUiHelper.showToast(context, "消息已复制")
    }
    longClickInfo.value = null
  }
}
