/*
 * Writes the given expanded flag into the shared MutableState, so any composable that reads it
 * recomposes.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState

internal class MessageActionsExpandedSetter(
    private val messageActionsExpanded: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(expanded: Boolean) {
        messageActionsExpanded.value = expanded
    }
}
