/*
 * Supplies a fresh mutable flag that starts at true on each call.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val FirstShowKeyboardInitializer: () -> MutableState<Boolean> = { mutableStateOf(true) }
