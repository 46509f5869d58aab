package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Builds a new Compose Boolean state beginning at false for every call made.
 */
private object HasOpenedObservationTabInCurrentChatInit : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
