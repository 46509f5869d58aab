/*
 * Predicate that keeps only conversation search groups of the contacts type.
 */
package com.torlavel.social.viewmodel.status

import com.torlavel.social.model.foundation.ConversationSearchGroupType
import app.profile.ConversationSearchGroup

private object ContactsGroupFilter : (ConversationSearchGroup) -> Boolean {
    /**
     * Any other group type returns false.
     */
    override fun invoke(it: ConversationSearchGroup): Boolean = it.type == ConversationSearchGroupType.Contacts
}
