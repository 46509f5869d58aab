/*
 * Top-level helpers that read and write single entries in the taraDataStore preferences store: an
 * onboarding step, a request-update flag and the current user id, plus a bulk wipe of
 * per-conversation upgrade-prompt flags. Every write runs inside a suspending edit call.
 */
package com.torlavel.social.utils

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.android.basiclib.utils.mapDistinct
import com.android.basiclib.utils.taraDataStore
import com.syrara.tara.ui.DebugActivity
import kotlinx.coroutines.flow.Flow

/**
 * Overwrites any earlier step stored under the same key.
 */
suspend fun saveBoardingGuideStep(context: Context, step: Int) {
    context.taraDataStore.edit { preferences ->
        preferences[intPreferencesKey("on_boarding_step")] = step
    }
}

/**
 * Removes every key whose name starts with the prefix, whatever its value type; if none match,
 * nothing is removed.
 */
suspend fun clearAllConversationUpgradePromptSeen(activity: DebugActivity) {
    activity.taraDataStore.edit { preferences ->
        val conversationKeys: MutableList<Preferences.Key<*>> = preferences.asMap().keys.filter { key ->
            key.name.startsWith("im3_upgrade_prompt_seen_")
        }.toMutableList()
        for (key in conversationKeys) {
            preferences.remove(key)
        }
    }
}

/**
 * Reads the key that saveHasUsedRequestUpdate sets, with false passed alongside it.
 */
fun Context.getHasUsedRequestUpdateFlow(): Flow<Boolean> =
    this.taraDataStore.mapDistinct(booleanPreferencesKey("has_used_request_update"), false)

/**
 * Only ever writes true.
 */
suspend fun Context.saveHasUsedRequestUpdate() {
    this.taraDataStore.edit { preferences ->
        preferences[booleanPreferencesKey("has_used_request_update")] = true
    }
}

/**
 * Stores the id of the user whose profile is current (read back as "current_user_id").
 */
suspend fun saveCurrentUserId(context: Context, userId: String) {
    context.taraDataStore.edit { preferences ->
        preferences[stringPreferencesKey("current_user_id")] = userId
    }
}
