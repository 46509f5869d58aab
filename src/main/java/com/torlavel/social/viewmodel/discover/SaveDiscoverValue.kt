/*
 * Writes a value into DataStore preferences under a typed key chosen by the given KClass, covering
 * Boolean, Int, Long, Float, String and string sets.
 */
package com.torlavel.social.viewmodel.discover

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
private fun MutablePreferences.saveDiscoverValue(
    key: String,
    value: Any?,
    type: KClass<*>
) {
    // The type argument, not the value, picks the key. It must be exactly one of these classes, so
    // a runtime class such as LinkedHashSet::class reaches the exception, and a null or
    // differently typed value fails its cast.
    when (type) {
        Boolean::class -> this[booleanPreferencesKey(key)] = value as Boolean
        Int::class -> this[intPreferencesKey(key)] = value as Int
        Long::class -> this[longPreferencesKey(key)] = value as Long
        Float::class -> this[floatPreferencesKey(key)] = value as Float
        String::class -> this[stringPreferencesKey(key)] = value as String
        Set::class -> this[stringSetPreferencesKey(key)] = value as Set<String>
        else -> throw IllegalArgumentException("This type is not supported in DataStore")
    }
}
