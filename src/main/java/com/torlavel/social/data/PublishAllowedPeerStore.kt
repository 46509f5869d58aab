/*
 * Stores, per account, a set of allowed peer ids in DataStore preferences under a key built from
 * the trimmed account id. Reading an account with no key gives an empty set.
 */
package com.torlavel.social.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first

class PublishAllowedPeerStore(
    private val dataStore: DataStore<Preferences>,
) : PublishAllowedPeerStorePort {
    override suspend fun read(accountId: String): Set<String> {
        val key = key(accountId)
        return dataStore.data.first()[key].orEmpty()
    }

    override suspend fun add(accountId: String, targetId: String) {
        // Ids are trimmed and added to a set, so adding the same id twice keeps one entry.
        require(targetId.trim().isNotEmpty()) { "targetId must not be blank" }
        val key = key(accountId)
        dataStore.edit { preferences ->
            preferences[key] = preferences[key].orEmpty() + targetId.trim()
        }
    }

    private fun key(accountId: String) =
        stringSetPreferencesKey(
            "v330_publish_allowed_peer_ids_${accountId.trim().also { require(it.isNotEmpty()) { "accountId must not be blank" } }}",
        )
}
