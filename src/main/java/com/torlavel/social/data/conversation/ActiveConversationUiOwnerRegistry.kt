/*
 * Keeps a concurrent set of owners of the conversation UI; activate and deactivate return false
 * when the call changes nothing.
 */
package com.torlavel.social.data.conversation

import java.util.concurrent.ConcurrentHashMap

internal class ActiveConversationUiOwnerRegistry {
    private val activeOwners = ConcurrentHashMap.newKeySet<Any>()

    fun activate(owner: Any): Boolean = activeOwners.add(owner)

    fun deactivate(owner: Any): Boolean = activeOwners.remove(owner)

    /**
     * Returns a snapshot taken before clearing.
     */
    fun deactivateAll(): Set<Any> =
        activeOwners.toSet().also { activeOwners.clear() }

    fun hasActiveOwners(): Boolean = activeOwners.isNotEmpty()

    fun isActive(owner: Any): Boolean = activeOwners.contains(owner)
}
