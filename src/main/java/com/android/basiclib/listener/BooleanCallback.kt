/*
 * Single-method functional interface, so a lambda can receive a Boolean value.
 */
package com.android.basiclib.listener

fun interface BooleanCallback {
    fun onChanged(value: Boolean)
}
