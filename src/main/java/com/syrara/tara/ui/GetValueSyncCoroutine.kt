/*
 * Reads one stored preference from the app's DataStore and returns the given default when it is
 * absent. It runs as the block of runBlocking, so the calling thread waits for the read.
 */
package com.syrara.tara.ui

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.android.basiclib.utils.taraDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlin.reflect.KClass

/**
 * 同步获取 DataStore 值
 */
internal class GetValueSyncCoroutine(private val key: String, private val context: Context, private val defaultValue: Any) : suspend (CoroutineScope) -> Any {
    override suspend fun invoke(scope: CoroutineScope): Any {
        val name: KClass<*> = Boolean::class

        // With name fixed to Boolean::class, the first branch matches, so the key is a boolean key
        // built from the key string.
        val prefKey = when {
            name == Boolean::class -> booleanPreferencesKey(key)
            name == Int::class -> intPreferencesKey(key)
            name == Long::class -> longPreferencesKey(key)
            name == Float::class -> floatPreferencesKey(key)
            name == String::class -> stringPreferencesKey(key)
            name == Set::class -> stringSetPreferencesKey(key)
            else -> throw IllegalArgumentException("This type is not supported in DataStore")
        }

        // first() takes the current snapshot and stops collecting. An absent key yields
        // defaultValue, e.g. false for a requested flag that was never written.
        return context.taraDataStore.data.first()[prefKey] ?: defaultValue
    }
}
