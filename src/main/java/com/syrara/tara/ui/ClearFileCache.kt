package com.syrara.tara.ui

import android.widget.Toast
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.android.basiclib.utils.getAppDataStore
import com.android.basiclib.utils.mapDistinct
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal suspend fun DebugActivity.clearFileCache(context: DebugActivity) {
    runCatching {
        // The environment is read before the cache directory is deleted, so it can be written back
        // afterwards. If the key is absent, nothing is written back.
        val baseUrl = getAppDataStore().data.first()[stringPreferencesKey("current_environment")]
        // Any exception thrown here or earlier in this block skips the success toast. The failure
        // message is then shown as a long toast instead.
        cacheDir.deleteRecursively()
        // Write the selected environment back so it survives the cache wipe.
        if (baseUrl != null) {
            scope.launch {
                getAppDataStore().edit { preferences ->
                    preferences[stringPreferencesKey("current_environment")] = baseUrl
                }
            }
        }
        Toast.makeText(context, "文件缓存已清除", Toast.LENGTH_SHORT).show()
    }.onFailure { throwable ->
        Toast.makeText(context, "清除文件缓存失败：${throwable.message}", Toast.LENGTH_LONG).show()
    }
}
