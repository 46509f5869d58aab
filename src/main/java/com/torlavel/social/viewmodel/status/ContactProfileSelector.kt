/*
 * Pulls the user profile out of contact search results.
 */
package com.torlavel.social.viewmodel.status

import app.social.model.UserProfile
import app.profile.ContactSearchResult

private object ContactProfileSelector : (ContactSearchResult) -> UserProfile? {
    /**
     * Other result kinds give null.
     */
    override fun invoke(it: ContactSearchResult): UserProfile? = (it as? ContactSearchResult.Contact)?.userProfile
}
