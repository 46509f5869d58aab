/*
 * Labels why a discover cache read or write failed.
 */
package com.torlavel.social.data.discover

enum class DiscoverCacheFailureCategory {
    CacheMiss,
    CorruptSnapshot,
    Database,
}
