/*
 * Writes one value into mutable DataStore preferences, picking the typed key from a runtime
 * KClass.
 */
package com.torlavel.social.viewmodel.conversation

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
internal fun MutablePreferences.saveAutoReplyValue(key: String, value: Any?, type: KClass<*>) {
    // Types are matched by KClass equality, so HashSet::class or Double::class falls to the else
    // branch and throws.
    when (type) {
        // Each cast throws on a null or mismatched value, for example Int::class with 5L.
        Boolean::class -> set(booleanPreferencesKey(key), value as Boolean)
        Int::class -> set(intPreferencesKey(key), value as Int)
        Long::class -> set(longPreferencesKey(key), value as Long)
        Float::class -> set(floatPreferencesKey(key), value as Float)
        String::class -> set(stringPreferencesKey(key), value as String)
        // Set elements are not checked by this cast, which is why the warning is suppressed.
        Set::class -> set(stringSetPreferencesKey(key), value as Set<String>)
        else -> throw IllegalArgumentException("This type is not supported in DataStore")
    }
}
