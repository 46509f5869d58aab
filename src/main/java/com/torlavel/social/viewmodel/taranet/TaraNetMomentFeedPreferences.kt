/*
 * Writes a value into DataStore preferences, picking the typed key from the reified type argument.
 */
package com.torlavel.social.viewmodel.taranet

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

internal inline fun <reified T> MutablePreferences.saveValue(
    key: String,
    value: T
) {
    // Dispatch uses the compile-time type T, not the runtime value, so a call must infer or name
    // one of the listed types; any other, such as Double, throws IllegalArgumentException.
    when (T::class) {
        Boolean::class -> this[booleanPreferencesKey(key)] = value as Boolean
        Int::class -> this[intPreferencesKey(key)] = value as Int
        Long::class -> this[longPreferencesKey(key)] = value as Long
        Float::class -> this[floatPreferencesKey(key)] = value as Float
        String::class -> this[stringPreferencesKey(key)] = value as String
        // Any Set type argument reaches this branch, since T::class carries no element type.
        Set::class -> this[stringSetPreferencesKey(key)] = value as Set<String>
        else -> throw IllegalArgumentException("This type is not supported in DataStore")
    }
}
