/*
 * Long-press "quote" handler whose steps all wait for afterDismiss. The quoted message is set
 * first, then the keyboard is raised, then both tokens are bumped so observers see new values. The
 * menu's long-click info is cleared last.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import com.torlavel.social.viewmodel.conversation.ConversationDetailViewModel

/**
 * 长按菜单"引用"：dismiss 后引用消息、拉起键盘、递增输入框获焦 token 与强制滚动 token，并清空 longClickInfo。
 */
internal class QuoteMessageAction(
    private val afterDismiss: (() -> Unit) -> Unit,
    private val viewModel: ConversationDetailViewModel,
    private val info: ConversationMessageLongClickInfo,
    private val requestKeyboardFromEmojiSurface: () -> Unit,
    private val inputFocusRequestToken: MutableState<Int?>,
    private val forceAutoScrollToken: MutableState<Int>,
    private val longClickInfo: MutableState<ConversationMessageLongClickInfo?>,
) : () -> Unit {
    override operator fun invoke() {
        // Nothing runs on invoke itself; timing depends on when afterDismiss calls this block.
        afterDismiss {
            viewModel.quoteMessage(info.message.id)
            requestKeyboardFromEmojiSurface()
            inputFocusRequestToken.value = (inputFocusRequestToken.value ?: 0) + 1
            forceAutoScrollToken.value = forceAutoScrollToken.value + 1
            longClickInfo.value = null
        }
    }
}
