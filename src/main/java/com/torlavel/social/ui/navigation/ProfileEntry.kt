/*
 * Wraps an id with a numeric entry type taken from EntryType, so callers read entryType and
 * entryId without checking which variant they hold.
 */
package com.torlavel.social.ui.navigation

import com.android.cs_service.track.EntryType

sealed interface ProfileEntry {
    val entryType: Int
    val entryId: String

    data class User(override val entryId: String) : ProfileEntry {
        override val entryType: Int = EntryType.User.value
    }
    data class Demand(override val entryId: String) : ProfileEntry {
        override val entryType: Int = EntryType.UserDemand.value
    }
}
