/*
 * Suspends until the keyboard-visibility check reads true, re-evaluating it whenever the snapshot
 * state it reads changes, and then returns true.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

private suspend fun CoroutineScope.waitForAutoConnectPartialKeyboard(
    isKeyboardVisible: () -> Boolean,
): Boolean = snapshotFlow { isKeyboardVisible() }.first { it }
