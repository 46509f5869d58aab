/*
 * Supplies a fresh nullable string state, starting at null, each time it is invoked.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object ActiveAutoConnectContentRippleKeyFactory : () -> MutableState<String?> {
    override fun invoke(): MutableState<String?> = mutableStateOf(null)
}
