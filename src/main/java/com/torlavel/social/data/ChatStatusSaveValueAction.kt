/*
 * Writes one value into a DataStore MutablePreferences. The key name and value are fixed when the
 * action is built, and invoke applies them to whatever preferences instance it is given. The type
 * of key is picked from clazz rather than from the runtime type of value.
 */
package com.torlavel.social.data

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey as booleanKey
import androidx.datastore.preferences.core.floatPreferencesKey as floatKey
import androidx.datastore.preferences.core.intPreferencesKey as intKey
import androidx.datastore.preferences.core.longPreferencesKey as longKey
import androidx.datastore.preferences.core.stringPreferencesKey as stringKey
import androidx.datastore.preferences.core.stringSetPreferencesKey as stringSetKey
import kotlin.reflect.KClass

class ChatStatusSaveValueAction(
    private val key: String,
    private val value: Any?
) {
    /**
     * Changes the given preferences in place and returns nothing; it calls no suspending code.
     */
    suspend operator fun invoke(preferences: MutablePreferences) {
        // The stored value type is fixed to Long
        val clazz: KClass<*> = Long::class

        when (clazz) {
            Boolean::class -> preferences[booleanKey(key)] = value as Boolean
            Int::class -> preferences[intKey(key)] = value as Int
            // Here the name becomes longKey(key), so value must be a non-null Long; any other
            // value, including null, makes the cast throw before anything is stored.
            Long::class -> preferences[longKey(key)] = value as Long
            Float::class -> preferences[floatKey(key)] = value as Float
            String::class -> preferences[stringKey(key)] = value as String
            Set::class -> preferences[stringSetKey(key)] = value as Set<String>
            else -> throw IllegalArgumentException("This type is not supported in DataStore")
        }
    }
}
