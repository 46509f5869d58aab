/*
 * Wraps another ViewModel factory. Before delegating, it writes the owner id under the binding key
 * into a saved state handle built from the creation extras.
 */
package com.torlavel.social.performance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

@PublishedApi
internal class PerformancePageViewModelFactory(
    private val ownerId: String,
    private val delegate: ViewModelProvider.Factory
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Any failure here is ignored, so creation still reaches the delegate.
        runCatching { extras.createSavedStateHandle().set(PerformancePageOwnerBinding.SAVED_STATE_OWNER_ID_KEY, ownerId) }
        return delegate.create(modelClass, extras)
    }
}
