/*
 * Suspends until no image preview is active, or the active one belongs to another user or run.
 */
package com.torlavel.social.ui.screens

import com.torlavel.social.autoconnect.AutoConnectImagePreviewController
import kotlinx.coroutines.flow.first

private class WaitForImagePreviewClose(
    private val targetUserId: String,
    private val runId: String
) {
    suspend fun run(): Boolean {
        AutoConnectImagePreviewController.activeImagePreview.first { session ->
            session == null || !session.matches(userId = targetUserId, otherRunId = runId)
        }
        // This is always true once the wait ends, and there is no timeout.
        return true
    }
}
