/*
 * Runs the popup's reply callback when set, then dismisses the popup either way.
 */
package com.torlavel.chat.chatkit

import android.view.View

/**
 * 辅按钮（回复）点击监听器
 */
class CopyPopWindowSecondaryClickListener(
    private val window: CopyPopWindow
) : View.OnClickListener {
    override fun onClick(v: View?) {
        window.replyAction?.invoke()
        window.dismiss()
    }
}
