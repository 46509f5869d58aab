/*
 * Tells whether a successful network response was also persisted.
 */
package com.torlavel.social.data.discover

enum class DiscoverMomentPersistence {
    Persisted,
    PersistFailed,
}
