/*
 * Writes a value into mutable DataStore preferences, picking the typed key from the reified
 * compile-time type T rather than from the value's runtime class.
 */
package com.torlavel.social.viewmodel.task

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

/**
 * DataStore Preferences 工具函数
 *
 * 将通过反射自动判断类型并写入对应的键值。
 */
@Suppress("UNCHECKED_CAST")
@PublishedApi
internal inline fun <reified T : Any> MutablePreferences.saveValue(
    key: String,
    value: T
) {
    // Classes are compared exactly, so T inferred as Any or as a concrete set such as HashSet
    // reaches the else branch and throws.
    when (T::class) {
        Boolean::class -> set(booleanPreferencesKey(key), value as Boolean)
        Int::class -> set(intPreferencesKey(key), value as Int)
        Long::class -> set(longPreferencesKey(key), value as Long)
        Float::class -> set(floatPreferencesKey(key), value as Float)
        String::class -> set(stringPreferencesKey(key), value as String)
        // The cast does not check element types, so the elements must already be strings.
        Set::class -> set(stringSetPreferencesKey(key), value as Set<String>)
        else -> throw IllegalArgumentException("This type is not supported in DataStore")
    }
}
