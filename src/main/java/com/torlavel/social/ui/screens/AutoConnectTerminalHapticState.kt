/*
 * Factory lambda that creates a new Compose mutable state, starting at null and accepting any
 * value.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object AutoConnectTerminalHapticState : () -> MutableState<Any?> {
    override fun invoke(): MutableState<Any?> = mutableStateOf<Any?>(null)
}
