package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Initial state for whether the sliding guide is shown; starts as `true`. */
private object FirstShowSlidingGuideState : () -> MutableState<Boolean> {
    /**
     * Each invoke returns a new state, so every caller starts with the guide shown.
     */
    override fun invoke(): MutableState<Boolean> = mutableStateOf(true)
}
