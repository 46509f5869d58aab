/*
 * Satisfies the dismiss listener contract with an empty body, so dismissing the popup has no side
 * effects.
 */
package com.torlavel.chat.chatkit

import android.widget.PopupWindow

/**
 * 复制弹窗关闭监听器：弹窗关闭时无需额外处理
 */
class CopyPopupDismissListener : PopupWindow.OnDismissListener {
    override fun onDismiss() {
    }
}
