/*
 * Mirrors whether the page is in the foreground into a Compose state, which the dispose handler
 * also clears and the viewport report source reads.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class PageVisibilityObserver(
    private val isPageVisible: MutableState<Boolean>
) : LifecycleEventObserver {
    override fun onStateChanged(
        owner: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> isPageVisible.value = true
            // Any other event leaves the flag unchanged, so ON_START alone does not mark the page
            // visible.
            Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP -> isPageVisible.value = false
            else -> Unit
        }
    }
}
