/*
 * Writes one typed value into a DataStore MutablePreferences map, choosing a Boolean, Int, Long,
 * Float, String or string-set key from the type known at the call site. The map is changed in
 * place and nothing here writes to disk, so saving it is left to whoever supplied the map.
 */
package com.syrara.tara.ui

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

// Picks the preference key type from T and stores the value under keyName.
suspend inline fun <reified T : Any> savePendingSessionFlagValue(keyName: String, value: T, preferences: MutablePreferences) {
    // T is reified, so the match uses the compile-time type rather than the runtime class of
    // value; for example, passing 1.5 makes T Double, which no branch matches, so the call throws
    // IllegalArgumentException.
    when (T::class) {
        Boolean::class -> {
            preferences[booleanPreferencesKey(keyName)] = value as Boolean
        }
        Int::class -> {
            preferences[intPreferencesKey(keyName)] = value as Int
        }
        Long::class -> {
            preferences[longPreferencesKey(keyName)] = value as Long
        }
        Float::class -> {
            preferences[floatPreferencesKey(keyName)] = value as Float
        }
        String::class -> {
            preferences[stringPreferencesKey(keyName)] = value as String
        }
        Set::class -> {
            preferences[stringSetPreferencesKey(keyName)] = value as Set<String>
        }
        else -> throw IllegalArgumentException("This type is not supported in DataStore")
    }
}
