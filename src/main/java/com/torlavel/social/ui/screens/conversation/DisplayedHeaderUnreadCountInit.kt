/*
 * Supplies a fresh Compose state holding the integer zero each time it is invoked.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object DisplayedHeaderUnreadCountInit : Function0<MutableState<Int>> {
    override fun invoke(): MutableState<Int> = mutableStateOf(0)
}
