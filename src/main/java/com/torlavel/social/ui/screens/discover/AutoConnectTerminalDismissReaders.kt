package com.torlavel.social.ui.screens.discover

import androidx.compose.runtime.State

/** The dismiss flag as it reads at tap time, so a tap acts on the latest composition's value. */
internal fun readAutoConnectTerminalDismissEnabled(state: State<Boolean>): Boolean = state.value

/** The dismiss callback of the latest composition, read at tap time. */
internal fun readAutoConnectTerminalDismissCallback(state: State<(String) -> Unit>): (String) -> Unit = state.value
