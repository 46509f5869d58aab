/*
 * Shows one fixed notice text on the given chat view each time it is invoked.
 */
package com.torlavel.chat.ui

import com.torlavel.chat.chatkit.ChatView

import notifier.ChatViewNotifier

internal class BetaNoticeAction(
    private val view: ChatView
) : () -> Unit {
    override fun invoke() {
        ChatViewNotifier.showNotice(view, "Tara 正在内测阶段，限时免费中！后续将开放会员付费")
    }
}
