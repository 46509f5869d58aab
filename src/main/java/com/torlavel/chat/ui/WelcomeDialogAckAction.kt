/*
 * Writes one fixed debug log line under the ChatFragment tag when invoked.
 */
package com.torlavel.chat.ui

import android.util.Log

internal object WelcomeDialogAckAction : () -> Unit {
    override fun invoke() {
        Log.d("ChatFragment", "用户点击了知道啦按钮")
    }
}
