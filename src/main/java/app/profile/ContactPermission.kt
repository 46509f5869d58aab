/*
 * Suspending check of whether a user profile may be contacted.
 */
package app.profile

import app.social.model.UserProfile

interface ContactPermission {
    suspend fun canContact(userProfile: UserProfile): Boolean
}
