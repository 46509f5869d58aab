/*
 * Hands every caller the same store from getTaraDataStore under several names. Single values are
 * read and written through keys picked from the reified type. preferenceKeyOf turns T into a typed
 * key. getValueFlow maps the store's data flow to that key's value, and saveValue writes it in one
 * edit. The Java-facing names carry JvmName so their compiled signatures stay distinct.
 */
package com.android.basiclib.utils

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The app's one DataStore (see getTaraDataStore), under the names its callers use. */
fun Context.getAppDataStore(): DataStore<Preferences> = getTaraDataStore()

/**
 * The getter would compile to getAppDataStore(Context), the same JVM signature as the extension
 * above, so it is renamed.
 */
@get:JvmName("appDataStoreOf")
val Context.appDataStore: DataStore<Preferences> get() = getTaraDataStore()

val Context.taraDataStore: DataStore<Preferences> get() = getTaraDataStore()

/** The preference key of [key] for the stored type T (Boolean, Int, Long, Float, String, Set<String>). */
@Suppress("UNCHECKED_CAST")
inline fun <reified T> preferenceKeyOf(key: String): Preferences.Key<T> = when (typeOf<T>().classifier) {
    // The classifier ignores nullability and type arguments, so String? maps like String and any
    // Set gets a string-set key.
    Boolean::class -> booleanPreferencesKey(key)
    Int::class -> intPreferencesKey(key)
    Long::class -> longPreferencesKey(key)
    Float::class -> floatPreferencesKey(key)
    String::class -> stringPreferencesKey(key)
    Set::class -> stringSetPreferencesKey(key)
    else -> throw IllegalArgumentException("This type is not supported in DataStore")
} as Preferences.Key<T>

/** The stored value of [key], or [defaultValue] while it is missing. */
inline fun <reified T> DataStore<Preferences>.getValueFlow(key: String, defaultValue: T): Flow<T> {
    // The key is built when this is called, so an unsupported T throws here rather than when the
    // flow is collected.
    val prefKey = preferenceKeyOf<T>(key)
    // Every new snapshot of the store emits again, even when this key did not change.
    return data.map { it[prefKey] ?: defaultValue }
}

/**
 * For example, getValueFlow("dark", false) infers Boolean and reads a boolean key from the shared
 * store.
 */
inline fun <reified T> Context.getValueFlow(key: String, defaultValue: T): Flow<T> =
    getTaraDataStore().getValueFlow(key, defaultValue)

suspend inline fun <reified T> Context.saveValue(key: String, value: T) {
    val prefKey = preferenceKeyOf<T>(key)
    // edit suspends until the change is written, applying it as one atomic read-modify-write of
    // the store.
    getTaraDataStore().edit { it[prefKey] = value }
}

/**
 * Without its own JVM name this would clash with the Context.getAppDataStore extension, which
 * compiles to the same static signature.
 */
@JvmName("getAppDataStoreFor")
fun getAppDataStore(context: Context): DataStore<Preferences> = context.getTaraDataStore()

fun getPreferencesDataStore(context: Context): DataStore<Preferences> = context.getTaraDataStore()
