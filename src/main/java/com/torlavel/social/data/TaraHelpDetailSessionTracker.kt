/*
 * Compares owners by reference, and all access is synchronized on the tracker. start switches the
 * active owner and clears the stored id. stop and updateCurrentOwner ignore any owner that is not
 * active, so a replaced owner cannot clear or overwrite the newer owner's state.
 */
package com.torlavel.social.data

/**
 * Tracks which owner currently runs TaraHelp detail work and that owner's normalized user id.
 */
class TaraHelpDetailSessionTracker {
    private var activeOwner: Any? = null
    private var currentOwnerUserId: String? = null

    @Synchronized fun currentOwnerUserId(): String? = currentOwnerUserId

    @Synchronized fun start(owner: Any) {
        // Restarting the current owner keeps its stored id.
        if (activeOwner === owner) return
        activeOwner = owner
        currentOwnerUserId = null
    }

    @Synchronized fun stop(owner: Any) {
        if (activeOwner !== owner) return
        activeOwner = null
        currentOwnerUserId = null
    }

    @Synchronized fun updateCurrentOwner(owner: Any, ownerUserId: String?) {
        if (activeOwner !== owner) return
        currentOwnerUserId = ownerUserId.normalizedId()
    }
}
