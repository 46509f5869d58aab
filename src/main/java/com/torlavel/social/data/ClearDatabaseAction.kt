/*
 * Empties every table in the repository's database, then resets the repository's observation
 * unread state.
 */
package com.torlavel.social.data

import kotlinx.coroutines.CoroutineScope

class ClearDatabaseAction(private val repository: SocialRepository) {

    suspend operator fun invoke(scope: CoroutineScope) {
        repository.db.clearAllTables()
        repository.taraObservationUnreadState.reset()
    }
}
