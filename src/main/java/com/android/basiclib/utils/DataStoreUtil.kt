/*
 * Reads one value synchronously, choosing the key type from the default's runtime type and waiting
 * for the shared store's first snapshot.
 */
package com.android.basiclib.utils

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/** Blocking reads of the app's DataStore, for callers that are not coroutines. */
object DataStoreUtil {
    /** The stored value of the default's type under [key], or [defaultValue] when none is stored. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValueSync(key: String, context: Context, defaultValue: T): T {
        // Boolean, Int, Long and Float defaults get matching keys, and any other default, null
        // included, looks under a string key.
        val prefKey: Preferences.Key<*> = when (defaultValue) {
            is Boolean -> booleanPreferencesKey(key)
            is Int -> intPreferencesKey(key)
            is Long -> longPreferencesKey(key)
            is Float -> floatPreferencesKey(key)
            else -> stringPreferencesKey(key)
        }
        // runBlocking holds the calling thread until the first snapshot arrives. For example,
        // getValueSync("count", ctx, 5) reads an int key and gives 5 when nothing is stored.
        return runBlocking { context.getTaraDataStore().data.first()[prefKey] as T? } ?: defaultValue
    }
}
