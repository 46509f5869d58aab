/*
 * isUserEntry is fixed at construction and is true only for the User or UserDemand entry types,
 * with null giving false. The selected and expanded flags stay mutable.
 */
package com.torlavel.social.ui.screens.conversation

import com.android.cs_service.track.EntryType

class UserEntryFlags (entryType: Int?){
    val isUserEntry: Boolean
    var isSelected = false
    var isExpanded = false

    init {
        isUserEntry = entryType != null &&
                (entryType == EntryType.User.value || entryType == EntryType.UserDemand.value)
    }
}
