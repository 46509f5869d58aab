/*
 * Reports true while the app process as a whole is at least STARTED, that is, while some activity
 * is started, and false otherwise.
 */
package com.torlavel.social.net

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

internal object ProcessForegroundProvider : () -> Boolean {
    override fun invoke(): Boolean {
        return ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }
}
