/*
 * Runs the popup's copy callback when one is set, then always dismisses the popup on click.
 */
package com.torlavel.chat.chatkit

import android.view.View

/**
 * 主按钮（复制）点击监听器
 */
class CopyPopWindowPrimaryClickListener(
    private val window: CopyPopWindow
) : View.OnClickListener {
    override fun onClick(v: View?) {
        window.copyAction?.invoke()
        window.dismiss()
    }
}
