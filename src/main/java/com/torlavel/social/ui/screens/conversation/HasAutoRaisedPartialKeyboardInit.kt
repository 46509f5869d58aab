package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Produces a new Compose Boolean state that starts at false on every invocation.
 */
private object HasAutoRaisedPartialKeyboardInit : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
