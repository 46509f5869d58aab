/*
 * Reads one typed value from the app's preferences DataStore, returning the stored value or the
 * given default when the key is absent. The reified type T picks which typed preference key wraps
 * the string name, and other types throw IllegalArgumentException.
 */
package com.syrara.tara.manager

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.android.basiclib.utils.getAppDataStore
import kotlinx.coroutines.flow.first

/**
 * T::class is fixed at each call site, so a nullable T matches its non-null class and any Set type
 * takes the string-set branch.
 */
internal suspend inline fun <reified T> getValueSync(context: Context, key: String, defaultValue: T) = when (T::class) {

    Boolean::class -> {
        val key = booleanPreferencesKey(key)
        // first() suspends for one current snapshot and returns, so writes made after it are not
        // seen by this call.
        context.getAppDataStore().data.first()[key] ?: defaultValue
    }

    Int::class -> {
        val key = intPreferencesKey(key)
        context.getAppDataStore().data.first()[key] ?: defaultValue
    }

    Long::class -> {
        val key = longPreferencesKey(key)
        context.getAppDataStore().data.first()[key] ?: defaultValue
    }

    Float::class -> {
        val key = floatPreferencesKey(key)
        context.getAppDataStore().data.first()[key] ?: defaultValue
    }

    String::class -> {
        val key = stringPreferencesKey(key)
        context.getAppDataStore().data.first()[key] ?: defaultValue
    }

    Set::class -> {
        val key = stringSetPreferencesKey(key)
        context.getAppDataStore().data.first()[key] ?: defaultValue
    }

    else -> throw IllegalArgumentException("This type is not supported in DataStore")
}
