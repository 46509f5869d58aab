/*
 * Function object that, when invoked, shares through the view model to the WeChat Timeline
 * channel.
 */
package com.torlavel.social.ui.screens.conversation

import com.torlavel.social.share.wechat.WeChatShareChannel

internal class ConversationShareWeChatTimelineAction(
    private val viewModel: ConversationShareActions
) : () -> Unit {
    override fun invoke() {
        viewModel.shareToWeChat(WeChatShareChannel.Timeline)
    }
}
