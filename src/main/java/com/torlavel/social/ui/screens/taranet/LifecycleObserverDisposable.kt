/*
 * Acts as the result of a Compose DisposableEffect: when it is disposed, it removes the given
 * observer from the owner's lifecycle, so events stop once the effect leaves.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** 生命周期观察者注销 */
internal class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
