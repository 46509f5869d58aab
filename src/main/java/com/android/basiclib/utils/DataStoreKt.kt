/*
 * Lazily builds one Preferences DataStore for the process and offers helpers to delete a key and
 * to watch one key's value. The store is created on first use from AppContextHolder.context. It
 * folds four SharedPreferences files into itself through migrations. It writes to a file named
 * after the process, so each other process of the app gets its own store. Key-name constants for
 * callers sit alongside.
 */
package com.android.basiclib.utils

import android.app.Application
import android.content.Context
import android.os.Build
import app.util.ProcessNameHelper
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import logging.TaraLogger

const val KEY_PRIVACY_AGREED = "privacy_policy_agreed"
const val KEY_DEVICE_ACTIVATION_REPORTED = "device_activation_reported"
const val KEY_FIRST_LAUNCH_TS = "first_launch_ts"
const val KEY_JPUSH_REGISTRATION_ID = "registration_id"

/** 统一 DataStore（基于 Preferences）。 */
private val taraDataStoreLazy: Lazy<DataStore<Preferences>> = lazy {
  // AppContextHolder.context must be set before anything first touches the store, since the lazy
  // reads it only once.
  val context = AppContextHolder.context
  // Application.getProcessName exists only from API 28 (P); older releases fall back to
  // ProcessNameHelper.
  val processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName() else ProcessNameHelper.getProcessName(context)
  TaraLogger.i(
    "TARA_DATASTORE",
    " processName= $processName packageName= ${context.packageName}"
  )
  // A corrupt file is replaced by empty preferences instead of failing reads, and the migrations
  // run before the first read completes.
  PreferenceDataStoreFactory.create(
    corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
    migrations = listOf(
      SharedPreferencesMigration(context, "app_framework_config"),
      SharedPreferencesMigration(context, "user_data"),
      SharedPreferencesMigration(context, "tarot_guide"),
      SharedPreferencesMigration(context, "app_config"),
    ),
    // 扩展 produceFile，指定 DataStore 文件路径
    // 针对不同进程设置不同存储文件
    produceFile = {
      val dataStoreFileName = if (context.packageName == processName) {
        "tara_settings"
      } else {
        // 创建不同的 dataStore 文件存储
        "tara_settings_$processName"
      }
      File(context.filesDir, "${dataStoreFileName}.preferences_pb")
    },
  )
}

/** 提供统一的 DataStore 访问入口。 */
fun Context.getTaraDataStore(): DataStore<Preferences> = taraDataStoreLazy.value

/** The same store, for callers that pass the context as an argument. */
@JvmName("getTaraDataStoreOf")
fun getTaraDataStore(context: Context): DataStore<Preferences> = context.getTaraDataStore()

/**
 * The key arrives as a bare name, so it is removed under all six key types; entries that are
 * absent are left as they are.
 */
suspend fun removeValue(key: String, context: Context) {
  context.getTaraDataStore().edit {
    it.remove(booleanPreferencesKey(key))
    it.remove(intPreferencesKey(key))
    it.remove(longPreferencesKey(key))
    it.remove(floatPreferencesKey(key))
    it.remove(stringPreferencesKey(key))
    it.remove(stringSetPreferencesKey(key))
  }
}

/**
 * Emits only when the raw stored value under key changes, and maps absence to defaultValue; going
 * from absent to a stored value equal to defaultValue still emits defaultValue a second time.
 */
fun <T> DataStore<Preferences>.mapDistinct(key: Preferences.Key<T>, defaultValue: T): Flow<T> =
  this.data.distinctUntilChanged { old, new -> old[key] == new[key] }.map { it[key] ?: defaultValue }
