/*
 * Writes one value into a mutable preferences object under the typed key that matches T, changing
 * only that passed object. Types other than the six listed throw IllegalArgumentException.
 */
package com.syrara.tara.manager

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

// The key type is chosen from the declared type T, not from the runtime class of the value.
@Suppress("UNCHECKED_CAST")
private inline fun <reified T> saveValue(preferences: MutablePreferences, key: String, value: T) {
    // A value whose runtime class differs from T fails the cast, and so does a null value passed
    // with a nullable T, for example String?.
    when (T::class) {
        Boolean::class -> {
            val key = booleanPreferencesKey(key)
            preferences[key] = value as Boolean
        }
        Int::class -> {
            val key = intPreferencesKey(key)
            preferences[key] = value as Int
        }
        Long::class -> {
            val key = longPreferencesKey(key)
            preferences[key] = value as Long
        }
        Float::class -> {
            val key = floatPreferencesKey(key)
            preferences[key] = value as Float
        }
        String::class -> {
            val key = stringPreferencesKey(key)
            preferences[key] = value as String
        }
        Set::class -> {
            val key = stringSetPreferencesKey(key)
            // The cast is unchecked, so set elements are not checked one by one here. A set
            // holding non-String elements passes this line without error.
            preferences[key] = value as Set<String>
        }
        else -> throw IllegalArgumentException("This type is not supported in DataStore")

    }
}
