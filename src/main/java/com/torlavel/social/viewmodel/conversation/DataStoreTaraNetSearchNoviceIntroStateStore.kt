/*
 * Remembers per user whether the search novice intro still needs sending: shouldSend reads a
 * stored boolean, and markSent writes false so later reads answer no.
 */
package com.torlavel.social.viewmodel.conversation

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.android.basiclib.utils.getTaraDataStore
import com.android.basiclib.utils.mapDistinct
import kotlinx.coroutines.flow.first

internal class DataStoreTaraNetSearchNoviceIntroStateStore(
    private val context: Context?,
) : TaraNetSearchNoviceIntroStateStore {

    override suspend fun shouldSend(myUserId: String): Boolean {
        // With no context nothing is read, so the answer is always true, and markSent likewise
        // does nothing.
        val ctx = context ?: return true
        // The user id is appended with no separator, so id "42" gives key
        // "search_from_tara_net42", and markSent must build this identical string.
        val key = booleanPreferencesKey("search_from_tara_net$myUserId")
        return ctx.getTaraDataStore()
            .mapDistinct(key, true)
            .first()
    }

    override suspend fun markSent(myUserId: String) {
        val ctx = context ?: return
        val key = booleanPreferencesKey("search_from_tara_net$myUserId")
        ctx.getTaraDataStore().edit { prefs ->
            prefs[key] = false
        }
    }
}
