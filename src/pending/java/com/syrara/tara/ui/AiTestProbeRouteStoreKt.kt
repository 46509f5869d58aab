package com.syrara.tara.ui

/**
 * Overwrites any previously pending route under the same key.
 */
public suspend fun savePendingAiTestConversationBoxRoute(activity: DebugActivity, route: String): Unit {
    activity.saveValue(PENDING_AI_TEST_CONVERSATION_BOX_ROUTE_KEY, route)
}

// Stores the legacy route, its enabled flag and the conversation id as three separate preferences.
public suspend fun savePendingAiTestIm3LegacyRoute(activity: DebugActivity, route: String, conversationId: String, enabled: Boolean): Unit {
    activity.saveValue(PENDING_AI_TEST_IM3_LEGACY_ROUTE_KEY, route)
    activity.saveValue(PENDING_AI_TEST_IM3_LEGACY_ENABLED_KEY, enabled)
    activity.saveValue(PENDING_AI_TEST_IM3_LEGACY_CONVERSATION_ID_KEY, conversationId)
}
