/*
 * Forwards each ON_START lifecycle event to the moment feed view model's onEnter, passing the
 * current cold-start flag as forceRefresh.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torlavel.social.viewmodel.taranet.TaraNetMomentFeedViewModel

/** 进入事件观察者：ON_START 时通知 ViewModel 进入 */
internal class EnterObserver(
    private val viewModel: TaraNetMomentFeedViewModel,
    private val latestIsAppColdStart: State<Boolean>,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            // The flag is read when the event arrives, not when the observer is built, so later
            // changes to the State are seen.
            viewModel.onEnter(forceRefresh = latestIsAppColdStart.value)
        }
    }
}
