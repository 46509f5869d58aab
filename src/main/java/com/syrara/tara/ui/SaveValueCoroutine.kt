/*
 * Supplies the transform that DataStore edit runs, writing value into the mutable preferences
 * under the key string.
 */
package com.syrara.tara.ui

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlin.reflect.KClass

/**
 * 保存值到 DataStore 的 lambda 函数
 */
internal class SaveValueCoroutine(private val key: String, private val value: Any) : suspend (MutablePreferences) -> Unit {
    /**
     * The suppression covers the unchecked cast of value to Set<String>.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(preferences: MutablePreferences) {
        val name: KClass<*> = Boolean::class

        // With name fixed to Boolean::class, the Boolean branch does the write, so value must be a
        // Boolean. Any other value throws ClassCastException out of edit.
        when (name) {
            Boolean::class -> preferences[booleanPreferencesKey(key)] = value as Boolean
            Int::class -> preferences[intPreferencesKey(key)] = value as Int
            Long::class -> preferences[longPreferencesKey(key)] = value as Long
            Float::class -> preferences[floatPreferencesKey(key)] = value as Float
            String::class -> preferences[stringPreferencesKey(key)] = value as String
            // This cast checks only that value is a Set; its element types are not checked at
            // runtime.
            Set::class -> preferences[stringSetPreferencesKey(key)] = value as Set<String>
            else -> throw IllegalArgumentException("This type is not supported in DataStore")
        }
    }
}
