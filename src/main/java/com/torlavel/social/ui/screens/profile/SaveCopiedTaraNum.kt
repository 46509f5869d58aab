/*
 * Stores the last copied Num as a string preference in the app's DataStore.
 */
package com.torlavel.social.ui.screens.profile

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.android.basiclib.utils.taraDataStore

/** 将复制的 Num 写入本地持久化存储（DataStore）。 */
internal suspend fun saveCopiedTaraNum(
    context: Context,
    num: String
) {
    // edit suspends until the write is done, and a later call overwrites the value under this key.
    context.taraDataStore.edit {
        it[stringPreferencesKey("copy_tara_num_to_clipboard")] = num
    }
}
