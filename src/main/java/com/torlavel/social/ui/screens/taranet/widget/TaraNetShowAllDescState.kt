/*
 * Factory whose every invoke returns a new MutableState flag starting at false.
 */
package com.torlavel.social.ui.screens.taranet.widget

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

@Suppress("ktlint:standard:function-naming")
object TaraNetShowAllDescState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
