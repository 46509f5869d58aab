/*
 * Stores the chosen base URL under the current_environment key that the environment dialog reads.
 */
package com.syrara.tara.ui

import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import com.android.basiclib.utils.getTaraDataStore

internal suspend fun DebugActivity.saveCurrentEnvironment(selectedUrl: String) {
    // edit suspends until the write is done and replaces any earlier value.
    getTaraDataStore(this@saveCurrentEnvironment).edit { prefs ->
        prefs[stringPreferencesKey("current_environment")] = selectedUrl
    }
}
