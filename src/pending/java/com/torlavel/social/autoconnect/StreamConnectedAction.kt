/*
 * Marks a stream as connected once per shared flag. The first call sets the flag, adds the target
 * to the coordinator's connected set, notifies the coordinator with the target and batch id, and
 * logs. Any later call that sees the same flag already set does nothing.
 */
package com.torlavel.social.autoconnect

import kotlin.jvm.internal.Ref

class StreamConnectedAction internal constructor(
    private val streamConnected: Ref.BooleanRef,
    private val coordinator: DiscoverAutoConnectCoordinator,
    private val targetUserId: String,
    private val normalizedBatchId: String,
) : () -> Unit {
    override fun invoke() {
        // The flag is a shared reference, so every action built on the same flag fires at most
        // once.
        if (!streamConnected.element) {
            streamConnected.element = true
            // The target is added before the callback runs, so onStreamConnected already finds it
            // in connectedTargets.
            coordinator.connectedTargets.add(targetUserId)
            coordinator.onStreamConnected(targetUserId, normalizedBatchId)
            AutoConnectLogger.logDebug(
                "stream connected target=${AutoConnectLogger.lastSixChars(
                    targetUserId,
                )} batch=${AutoConnectLogger.lastSixChars(normalizedBatchId)}"
            )
            AutoConnectLogger.logInfo(
                step = "streamConnected",
                message = "target=${AutoConnectLogger.lastSixChars(
                    targetUserId,
                )} batch=${AutoConnectLogger.lastSixChars(normalizedBatchId)}"
            )
        }
    }
}
