/*
 * Creates a new observable Boolean state holder that starts as false.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private fun initialScrollResetState(): MutableState<Boolean> = mutableStateOf(false)
