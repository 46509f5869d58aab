/*
 * Disposable effect result that removes the given observer from its LiveData when the effect
 * leaves composition.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class ProfileObserverDisposable<T>(
    val data: MutableLiveData<T>,
    val observer: Observer<T>,
) : DisposableEffectResult {
    override fun dispose() {
        data.removeObserver(observer)
    }
}
