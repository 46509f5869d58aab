/*
 * Issues a rising generation number per owner and moment pair, so a caller can later check whether
 * its generation is still the newest.
 */
package com.torlavel.social.data.interaction

internal class MomentReconcileGate {
    // Latest generation handed out per owner/moment pair.
    private val generations = linkedMapOf<String, Long>()

    @Synchronized
    fun next(ownerUserId: String, momentId: String): Long {
        val key = key(ownerUserId, momentId)
        // The first call for a pair yields 1 and the next yields 2, after which generation 1 fails
        // isCurrent.
        val next = (generations[key] ?: 0L) + 1L
        generations[key] = next
        return next
    }

    @Synchronized
    fun isCurrent(ownerUserId: String, momentId: String, generation: Long): Boolean {
        return generations[key(ownerUserId, momentId)] == generation
    }

    private fun key(ownerUserId: String, momentId: String): String {
        // Both ids are trimmed, so padded ids share one counter.
        return "${ownerUserId.trim()}:${momentId.trim()}"
    }
}
