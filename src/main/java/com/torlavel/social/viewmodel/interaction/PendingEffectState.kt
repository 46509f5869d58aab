/*
 * Tracks the scroll effect waiting to be applied and the viewport state it must match.
 * matchesEffect accepts an effect only while it is still the pending one, the list is loaded and
 * attached, the viewport epoch matches and the head id matches.
 */
package com.torlavel.social.viewmodel.interaction

class PendingEffectState {
    var pendingEffect: InteractionScrollEffect? = null

    var isAttached: Boolean = false

    var hasLoaded: Boolean = false

    var viewportEpoch: Long = 0

    // Id of the last scroll effect handed out; each new effect takes the next one.
    var nextEffectId: Long = 0

    var effectStartMs: Long = 0
    var lastEpochMs: Long = 0
    val capturedIds: MutableSet<Long> = mutableSetOf()

    @Synchronized
    fun matchesEffect(effect: InteractionScrollEffect, expectedHeadId: String?): Boolean =
        pendingEffect?.effectId == effect.effectId &&
            hasLoaded &&
            isAttached &&
            viewportEpoch == effect.viewportEpoch &&
            expectedHeadId == effect.expectedHeadId

    @Synchronized
    fun removeCapture(snapshot: InteractionInvalidationViewportSnapshot?) {
        // A null snapshot does nothing.
        if (snapshot == null) return
        capturedIds.remove(snapshot.captureId)
    }
}
