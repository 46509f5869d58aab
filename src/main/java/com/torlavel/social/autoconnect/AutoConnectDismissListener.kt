/*
 * Single-method callback, usable as a lambda, signalling dismissal without arguments.
 */
package com.torlavel.social.autoconnect

/**
 * 关闭时的回调。
 */
fun interface AutoConnectDismissListener {
    fun onDismiss()
}
