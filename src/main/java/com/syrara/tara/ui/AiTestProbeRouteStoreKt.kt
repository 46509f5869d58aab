/*
 * Persists pending AI-test routes for DebugActivity by passing fixed key names and values to the
 * saveValue extension, one call per value. The conversation-box route uses one key, while the
 * legacy route is spread across three keys written in sequence, with each call suspending.
 */
package com.syrara.tara.ui

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.android.basiclib.utils.saveValue

private const val PENDING_AI_TEST_CONVERSATION_BOX_ROUTE_KEY = "pending_ai_test_conversation_box_route"
private const val PENDING_AI_TEST_IM3_LEGACY_ROUTE_KEY = "pending_ai_test_im3_legacy_route"
/**
 * The only key whose value is a Boolean; the other three keys hold strings.
 */
private const val PENDING_AI_TEST_IM3_LEGACY_ENABLED_KEY = "pending_ai_test_im3_legacy_enabled"
private const val PENDING_AI_TEST_IM3_LEGACY_CONVERSATION_ID_KEY = "pending_ai_test_im3_legacy_conversation_id"

public suspend fun savePendingAiTestConversationBoxRoute(activity: DebugActivity, route: String): Unit {
    activity.saveValue(PENDING_AI_TEST_CONVERSATION_BOX_ROUTE_KEY, route)
}

// Stores the legacy route, its enabled flag and the conversation id as three separate preferences.
public suspend fun savePendingAiTestIm3LegacyRoute(activity: DebugActivity, route: String, conversationId: String, enabled: Boolean): Unit {
    activity.saveValue(PENDING_AI_TEST_IM3_LEGACY_ROUTE_KEY, route)
    activity.saveValue(PENDING_AI_TEST_IM3_LEGACY_ENABLED_KEY, enabled)
    activity.saveValue(PENDING_AI_TEST_IM3_LEGACY_CONVERSATION_ID_KEY, conversationId)
}

/**
 * Wraps the raw name in a boolean-typed key and sets the value on the preferences being edited.
 */
private fun MutablePreferences.putBoolean(key: String, value: Boolean) =
    this.set(booleanPreferencesKey(key), value)

/**
 * String counterpart of putBoolean, building a string-typed key from the same kind of raw name.
 */
private fun MutablePreferences.putString(key: String, value: String) =
    this.set(stringPreferencesKey(key), value)
