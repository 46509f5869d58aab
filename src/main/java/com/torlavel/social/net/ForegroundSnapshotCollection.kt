/*
 * Collects the source's foreground-state flow on the caller's coroutine, passing each snapshot to
 * this client as it arrives.
 */
package com.torlavel.social.net

import app.lifecycle.foreground.AppForegroundSource

internal suspend fun WebSocketClient.collectForegroundSnapshots(source: AppForegroundSource) {
    source.state.collect(ForegroundSnapshotCollector(client = this))
}
