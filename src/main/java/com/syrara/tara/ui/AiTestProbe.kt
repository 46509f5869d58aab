/*
 * Handles probe commands once, then keeps showing snapshots in the status view.
 */
package com.syrara.tara.ui

import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun DebugActivity.showAiTestProbe(statusView: TextView) {
    handleAiTestProbeCommands()
    // Collection is cancelled when the activity stops and restarted on each start.
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectAiTestProbeSnapshot(statusView)
    }
}
