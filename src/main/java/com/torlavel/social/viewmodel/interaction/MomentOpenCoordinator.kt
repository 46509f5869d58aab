package com.torlavel.social.viewmodel.interaction

/**
 * Tracks the pending moment-open request; only the current request may publish an effect.
 */
class MomentOpenCoordinator {
    var requestId = 0L
    var pendingRequest: MomentOpenRequest? = null
    var active: Boolean = false

    @Synchronized
    fun openRequestOrNull(momentId: String): MomentOpenRequest? {
        // Only one open may be pending, and none while inactive; later taps get null.
        if (!active || pendingRequest != null) return null
        requestId += 1L
        val request = MomentOpenRequest(momentId = momentId, requestId = requestId)
        pendingRequest = request
        return request
    }

    /** Clears [request] and returns [effect] if it is still current; otherwise returns null. */
    @Synchronized
    fun finish(request: MomentOpenRequest, effect: InteractionEffect): InteractionEffect? {
        // A request replaced or cleared since it started publishes nothing.
        if (!isCurrent(request)) return null
        pendingRequest = null
        return effect
    }

    @Synchronized
    fun isCurrent(request: MomentOpenRequest): Boolean = active && pendingRequest == request

    /** Drops [request] if it is still pending, without publishing anything. */
    @Synchronized
    fun cancel(request: MomentOpenRequest) {
        // Compares the whole request, so cancelling an older request leaves a newer pending one
        // intact.
        if (pendingRequest == request) {
            pendingRequest = null
        }
    }

    @Synchronized
    fun isLoading(): Boolean = pendingRequest != null

    @Synchronized
    fun clear() {
        // After clear, openRequestOrNull always returns null until active is set again.
        active = false
        pendingRequest = null
    }
}
