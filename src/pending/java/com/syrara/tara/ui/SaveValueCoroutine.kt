package com.syrara.tara.ui

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.PreferencesKeys
import kotlin.reflect.KClass

/**
 * 保存值到 DataStore 的 lambda 函数
 */
internal class SaveValueCoroutine(private val key: String, private val value: Any) : suspend (MutablePreferences) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(preferences: MutablePreferences) {
        // The type is fixed to Boolean, so value must be a Boolean or the cast throws
        // ClassCastException.
        val name: KClass<*> = Boolean::class

        // The key name must match the one used for reading, and the key type must match too; a
        // booleanKey value cannot be read back through another key type.
        when (name) {
            Boolean::class -> preferences[PreferencesKeys.booleanKey(key)] = value as Boolean
            Int::class -> preferences[PreferencesKeys.intKey(key)] = value as Int
            Long::class -> preferences[PreferencesKeys.longKey(key)] = value as Long
            Float::class -> preferences[PreferencesKeys.floatKey(key)] = value as Float
            String::class -> preferences[PreferencesKeys.stringKey(key)] = value as String
            Set::class -> preferences[PreferencesKeys.stringSetKey(key)] = value as Set<String>
            else -> throw IllegalArgumentException("This type is not supported in DataStore")
        }
    }
}
