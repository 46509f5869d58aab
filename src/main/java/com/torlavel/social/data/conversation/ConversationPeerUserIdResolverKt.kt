/*
 * Adds a trimmed, non-empty id to the set unless it exactly equals ownerUserId, which callers pass
 * already normalized.
 */
package com.torlavel.social.data.conversation

internal fun MutableSet<String>.addPeerCandidate(
    value: String?,
    ownerUserId: String?,
) {
    value.normalizedUserId()
        ?.takeUnless { candidate -> candidate == ownerUserId }
        ?.let { add(it) }
}

internal fun String?.normalizedUserId(): String? =
    this?.trim()?.takeIf { it.isNotEmpty() }
