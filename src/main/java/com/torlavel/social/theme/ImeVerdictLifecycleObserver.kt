/*
 * Re-detects the IME environment whenever the observed lifecycle resumes and, if the signature
 * differs from the stored one, replaces both shared state values. The reset snapshot carries the
 * new signature with mode Unknown and loaded false, so it does not count as a final verdict until
 * a loaded snapshot is written again.
 */
package com.torlavel.social.theme

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.torlavel.social.ime.ImeCompatibilityMode
import com.torlavel.social.ime.ImeEnvironmentSignature
import com.torlavel.social.ime.detectImeEnvironment

private class ImeVerdictLifecycleObserver(
    private val appContext: Context,
    private val environmentSignature: MutableState<ImeEnvironmentSignature>,
    private val snapshot: MutableState<ImeCompatibilityVerdictSnapshot>,
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        // Only ON_RESUME triggers detection; when the signature is unchanged, both states are left
        // untouched.
        if (event != Lifecycle.Event.ON_RESUME) return
        val nextSignature = detectImeEnvironment(appContext)
        // A changed IME environment invalidates the verdict until it is evaluated again.
        if (nextSignature != environmentSignature.value) {
            environmentSignature.value = nextSignature
            snapshot.value = ImeCompatibilityVerdictSnapshot(
                mode = ImeCompatibilityMode.Unknown,
                signature = nextSignature,
                loaded = false,
            )
        }
    }
}
