/*
 * Functional interface, so a lambda can serve as a String callback.
 */
package com.android.basiclib.listener

/**
 * 简单字符串回调
 */
fun interface StringCallback {
    fun onResult(value: String)
}
