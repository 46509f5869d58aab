/*
 * Tracks avatar preload requests for one owner. submitSnapshot replaces the requested set with
 * entries that have a non-blank URL and positive size, with duplicates removed, and rebuilds
 * pending from those neither in flight nor warmed. completeRequest takes finished work out of
 * inFlight and records it as warmed if it is still requested. setOwnerKey drops requested, pending
 * and warmed when the owner changes, and toSnapshot copies the collections out in insertion order.
 */
package com.torlavel.social.viewmodel.conversation

class ConversationHomeAvatarQueueState {
    val requested = linkedSetOf<ConversationHomeAvatarWarmRequest>()
    val pending = linkedMapOf<ConversationHomeAvatarWarmRequest, ConversationHomeAvatarWarmRequest>()
    val inFlight = linkedSetOf<ConversationHomeAvatarWarmRequest>()
    val warmed = linkedSetOf<ConversationHomeAvatarWarmRequest>()
    private var ownerKey: ConversationHomeAccountEpoch? = null

    fun setOwnerKey(nextOwnerKey: ConversationHomeAccountEpoch?) {
        if (nextOwnerKey == ownerKey) return

        ownerKey = nextOwnerKey
        requested.clear()
        pending.clear()
        warmed.clear()
    }

    fun submitSnapshot(requests: List<ConversationHomeAvatarWarmRequest>) {
        val normalizedRequests = requests
            .asSequence()
            .filter { request -> request.url.isNotBlank() && request.sizeDp > 0 }
            .distinct()
            .toList()
        requested.clear()
        requested.addAll(normalizedRequests)
        // Warmed entries that are no longer requested are dropped, so a URL that leaves and later
        // returns is queued again.
        warmed.retainAll(requested)
        pending.clear()
        normalizedRequests
            .asSequence()
            .filterNot { request -> request in inFlight || request in warmed }
            .forEach { request -> pending[request] = request }
    }

    fun completeRequest(request: ConversationHomeAvatarWarmRequest, completedForCurrentOwner: Boolean) {
        inFlight.remove(request)
        if (completedForCurrentOwner && request in requested) {
            warmed.add(request)
        }
    }

    fun toSnapshot(): ConversationHomeAvatarQueueSnapshot =
        ConversationHomeAvatarQueueSnapshot(
            pending = pending.values.toList(),
            inFlight = inFlight.toList(),
            warmed = warmed.toList(),
        )
}
