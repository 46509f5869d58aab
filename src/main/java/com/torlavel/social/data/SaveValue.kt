/*
 * Writes one value into MutablePreferences, choosing the kind of preferences key from the reified
 * type argument.
 */
package com.torlavel.social.data

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey as booleanKey
import androidx.datastore.preferences.core.floatPreferencesKey as floatKey
import androidx.datastore.preferences.core.intPreferencesKey as intKey
import androidx.datastore.preferences.core.longPreferencesKey as longKey
import androidx.datastore.preferences.core.stringPreferencesKey as stringKey
import androidx.datastore.preferences.core.stringSetPreferencesKey as stringSetKey

private inline fun <reified T> MutablePreferences.saveValue(key: String, value: T) {
    // The branch depends on the type argument T, not on the runtime value. For example,
    // saveValue<Any>(k, 1) reaches the else branch and throws.
    when (T::class) {
        Boolean::class -> this[booleanKey(key)] = value as Boolean
        Int::class -> this[intKey(key)] = value as Int
        Long::class -> this[longKey(key)] = value as Long
        Float::class -> this[floatKey(key)] = value as Float
        String::class -> this[stringKey(key)] = value as String
        // Set::class matches any set type, because class literals carry no element type, so only
        // string sets fit this key.
        Set::class -> this[stringSetKey(key)] = value as Set<String>
        else -> throw IllegalArgumentException("This type is not supported in DataStore")
    }
}
