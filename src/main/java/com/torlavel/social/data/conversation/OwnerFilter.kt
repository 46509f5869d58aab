/*
 * Returns a predicate that keeps only keys whose owner equals the given id.
 */
package com.torlavel.social.data.conversation

internal fun ownerFilter(owner: String?): (OwnerPeerKey) -> Boolean {
    return { key -> key.ownerUserId == owner }
}
