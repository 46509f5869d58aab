/*
 * Marks the given help box read each time the observed lifecycle reaches ON_STOP; every other
 * lifecycle event is ignored.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torlavel.social.viewmodel.taranet.TaraNetViewModel

private class TaraHelpBoxReadObserver(
    private val viewModel: TaraNetViewModel,
    private val boxItemId: String,
) : LifecycleEventObserver {
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_STOP) viewModel.markTaraHelpBoxRead(boxItemId)
    }
}
