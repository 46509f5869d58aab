/*
 * Reads one DataStore value synchronously. The reified type picks the kind of preference key, and
 * the calling thread blocks until the store's current snapshot is available. It returns
 * defaultValue when the key is absent.
 */
package com.android.basiclib.utils

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

// 该方法阻塞的创建
inline fun <reified T> Context.getValueSync(
  key: String,
  defaultValue: T,
): T = runBlocking {
  val valueClass = T::class
  val prefKey = when (valueClass) {
    Boolean::class -> booleanPreferencesKey(key)
    Int::class -> intPreferencesKey(key)
    Long::class -> longPreferencesKey(key)
    Float::class -> floatPreferencesKey(key)
    String::class -> stringPreferencesKey(key)
    // T::class drops type arguments, so any Set type lands here and is read as a set of strings.
    Set::class -> stringSetPreferencesKey(key)
    else -> throw IllegalArgumentException("This type is not supported in DataStore")
  }
  // first() takes one snapshot and stops collecting, so later changes to the value are not seen.
  getTaraDataStore().data.first()[(prefKey as Preferences.Key<T>)] ?: defaultValue
}
