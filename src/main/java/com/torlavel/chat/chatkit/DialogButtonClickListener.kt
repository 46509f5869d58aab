/*
 * On click, runs the dialog's cancel callback, dismisses the dialog and clears the dialog
 * reference.
 */
package com.torlavel.chat.chatkit

import android.view.View

/**
 * 按钮点击监听器
 */
class DialogButtonClickListener(private val thisRef: ResendDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        thisRef.cancelListener?.invoke()
        thisRef.dialog?.dismiss()
        thisRef.dialog = null
    }
}
