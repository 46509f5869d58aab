/*
 * Keeps a StateFlow that is true while the whole app process is started and false after it stops.
 * It registers itself with the process lifecycle as soon as it is constructed.
 */
package com.torlavel.social.manager

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AppLifecycleObserver : DefaultLifecycleObserver {
    /**
     * Starts as true, so collectors see foreground before any onStart or onStop arrives.
     */
    private val _isAppInForeground = MutableStateFlow(true)
    val isAppInForeground: StateFlow<Boolean> = _isAppInForeground

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        _isAppInForeground.value = true
    }

    override fun onStop(owner: LifecycleOwner) {
        _isAppInForeground.value = false
    }
}
