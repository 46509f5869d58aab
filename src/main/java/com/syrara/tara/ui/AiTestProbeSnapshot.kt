/*
 * Sends each snapshot from SnapshotStore to a new collector bound to the status view.
 */
package com.syrara.tara.ui

import android.widget.TextView
import com.torlavel.social.debug.SnapshotStore

internal suspend fun DebugActivity.collectAiTestProbeSnapshot(statusView: TextView) {
    SnapshotStore.snapshot.collect { snapshot ->
        AiTestProbeCollector(this, statusView).emit(snapshot)
    }
}
