/*
 * Each call returns a new, unshared Boolean state starting at false, usable as a remember
 * initializer.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/* ── State ── */
private object PendingStartVoiceState : kotlin.Function0<androidx.compose.runtime.MutableState<kotlin.Boolean>> {
  override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
