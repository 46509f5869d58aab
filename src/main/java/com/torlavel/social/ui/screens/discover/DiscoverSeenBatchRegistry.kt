/*
 * A single shared set of batch ids that keeps insertion order and drops duplicates.
 */
package com.torlavel.social.ui.screens.discover

internal object DiscoverSeenBatchRegistry {
    val seenBatchIds = LinkedHashSet<String>()
}
