/*
 * Stores text under a string preference key built from the given name, overwriting any earlier
 * value.
 */
package com.torlavel.social

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

internal fun MutablePreferences.saveClipboardValue(key: String, text: String) {
    set(stringPreferencesKey(key), text)
}
