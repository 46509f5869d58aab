/*
 * Reacts to a tapped chat message by showing a short notice on the chat view that names the
 * message's type.
 */
package com.torlavel.chat.ui

import com.torlavel.chat.chatkit.BaseMessage
import com.torlavel.chat.chatkit.ChatView
import com.torlavel.chat.chatkit.ImageMessage
import com.torlavel.chat.chatkit.SystemMessage
import com.torlavel.chat.chatkit.TarotMessage

import notifier.ChatViewNotifier

internal class ChatMessageClickListener(
    private val view: ChatView
) : (BaseMessage) -> Unit {
    override fun invoke(message: BaseMessage) {
        // Only image, system and tarot messages get a notice, and only the system notice includes
        // the message content; every other type is ignored.
        when (message) {
            is ImageMessage -> ChatViewNotifier.showNotice(view, "点击了图片消息")
            is SystemMessage -> ChatViewNotifier.showNotice(view, "点击了系统消息: ${message.content}")
            is TarotMessage -> ChatViewNotifier.showNotice(view, "点击了塔罗牌消息")
            else -> {}
        }
    }
}
