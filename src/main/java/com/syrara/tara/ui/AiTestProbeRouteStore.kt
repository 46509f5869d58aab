/*
 * Keeps one pending debug navigation target in persistent key-value storage, written from
 * DebugActivity through the application context. Thirteen string keys describe eight kinds of
 * route. A save function writes its own route's keys and then removes keys that other routes use,
 * so a later reader finds one route's values rather than a mix left over from earlier calls.
 * Optional text such as a draft or a legacy title is stored only when non-blank and is otherwise
 * removed, so an old value cannot survive a new save. All functions are suspend extensions on
 * DebugActivity and must run inside a coroutine.
 */
package com.syrara.tara.ui

import com.android.basiclib.utils.removeValue
import com.android.basiclib.utils.saveValue

/**
 * Chat session identifier written by the session route; the target route removes it because the
 * two routes share the draft and full-screen keys.
 */
internal const val KEY_AI_TEST_ROUTE_IM3_SESSION_ID = "ai_test_route_im3_session_id"

/**
 * Shared by the session and target routes, and present only when the caller passed a non-blank
 * draft.
 */
internal const val KEY_AI_TEST_ROUTE_IM3_DRAFT_TEXT = "ai_test_route_im3_draft_text"

/**
 * Written by the legacy route together with the two legacy keys below.
 */
internal const val KEY_AI_TEST_ROUTE_IM3_LEGACY_OPEN_ID = "ai_test_route_im3_legacy_open_id"

/**
 * Boolean the legacy route saves next to the legacy open id.
 */
internal const val KEY_AI_TEST_ROUTE_IM3_LEGACY_OPEN_BY_INBOX_ITEM_ID =
    "ai_test_route_im3_legacy_open_by_inbox_item_id"

/**
 * Legacy title, stored only when non-blank; otherwise the legacy route removes it.
 */
internal const val KEY_AI_TEST_ROUTE_IM3_LEGACY_TITLE = "ai_test_route_im3_legacy_title"

/**
 * Boolean written by both the session route and the target route.
 */
internal const val KEY_AI_TEST_ROUTE_IM3_FULL_SCREEN = "ai_test_route_im3_full_screen"

/**
 * Written by the conversation box route.
 */
internal const val KEY_AI_TEST_ROUTE_IM3_BOX_ITEM_ID = "ai_test_route_im3_box_item_id"

/**
 * Target user id for the target route; the session route removes it so only one of the two
 * identifiers stays set.
 */
internal const val KEY_AI_TEST_ROUTE_IM3_TARGET_USER_ID = "ai_test_route_im3_target_user_id"

/**
 * The user profile route writes this together with the skip-refresh flag below.
 */
internal const val KEY_AI_TEST_ROUTE_USER_PROFILE_USER_ID = "ai_test_route_user_profile_user_id"

internal const val KEY_AI_TEST_ROUTE_USER_PROFILE_SKIP_INITIAL_REFRESH =
    "ai_test_route_user_profile_skip_initial_refresh"

/**
 * Written by the skill detail route.
 */
internal const val KEY_AI_TEST_ROUTE_SKILL_DETAIL_USER_ID = "ai_test_route_skill_detail_user_id"

/**
 * Boolean flag with no other payload; the search route writes true and each of the other seven
 * routes removes it, so the key being present marks this route.
 */
internal const val KEY_AI_TEST_ROUTE_SEARCH_TARA = "ai_test_route_search_tara"

/**
 * Main tab value, written only by the main tab route.
 */
internal const val KEY_AI_TEST_ROUTE_MAIN_TAB = "ai_test_route_main_tab"

// Each function stores one pending route and clears the keys of the other routes.
internal suspend fun DebugActivity.savePendingAiTestIm3SessionRoute(
    sessionId: String,
    draftText: String?,
    fullScreen: Boolean
) {
    // The application context is read once and passed to every saveValue and removeValue call
    // below.
    val applicationContext = this.applicationContext
    applicationContext.saveValue(KEY_AI_TEST_ROUTE_IM3_SESSION_ID, sessionId)
    applicationContext.saveValue(KEY_AI_TEST_ROUTE_IM3_FULL_SCREEN, fullScreen)
    // The session and target routes use the same draft and full-screen keys, so the target id is
    // cleared to keep only the session id as the identifier.
    removeValue(KEY_AI_TEST_ROUTE_IM3_TARGET_USER_ID, applicationContext)
    // After ?. the draft is non-null, so only blankness decides: "hi" is saved, while "  " or null
    // removes the draft key.
    draftText
        ?.takeIf { !it.isNullOrBlank() }
        ?.let { applicationContext.saveValue(KEY_AI_TEST_ROUTE_IM3_DRAFT_TEXT, it) }
        ?: removeValue(KEY_AI_TEST_ROUTE_IM3_DRAFT_TEXT, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_OPEN_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_OPEN_BY_INBOX_ITEM_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_TITLE, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_BOX_ITEM_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_USER_PROFILE_USER_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_USER_PROFILE_SKIP_INITIAL_REFRESH, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_SEARCH_TARA, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_SKILL_DETAIL_USER_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_MAIN_TAB, applicationContext)
}

/**
 * Stores a box route; boxItemId goes to saveValue as given, with no blank check like the one
 * applied to drafts and titles.
 */
internal suspend fun DebugActivity.savePendingAiTestConversationBoxRoute(boxItemId: String?) {
    val applicationContext = this.applicationContext
    applicationContext.saveValue(KEY_AI_TEST_ROUTE_IM3_BOX_ITEM_ID, boxItemId)
    removeValue(KEY_AI_TEST_ROUTE_IM3_SESSION_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_TARGET_USER_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_DRAFT_TEXT, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_FULL_SCREEN, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_OPEN_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_OPEN_BY_INBOX_ITEM_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_TITLE, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_USER_PROFILE_USER_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_USER_PROFILE_SKIP_INITIAL_REFRESH, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_SEARCH_TARA, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_SKILL_DETAIL_USER_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_MAIN_TAB, applicationContext)
}

/**
 * Stores a legacy route from an open id, an optional title and a flag for opening by inbox item
 * id.
 */
internal suspend fun DebugActivity.savePendingAiTestIm3LegacyRoute(
    legacyOpenId: String,
    legacyTitle: String?,
    legacyOpenByInboxItemId: Boolean
) {
    val applicationContext = this.applicationContext
    applicationContext.saveValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_OPEN_ID, legacyOpenId)
    applicationContext.saveValue(
        KEY_AI_TEST_ROUTE_IM3_LEGACY_OPEN_BY_INBOX_ITEM_ID,
        legacyOpenByInboxItemId,
    )
    // "Inbox" is saved as the title, while "  " or null removes the title key instead.
    legacyTitle
        ?.takeIf { it.isNotBlank() }
        ?.let { applicationContext.saveValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_TITLE, it) }
        ?: removeValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_TITLE, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_TARGET_USER_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_SESSION_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_DRAFT_TEXT, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_FULL_SCREEN, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_BOX_ITEM_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_USER_PROFILE_USER_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_USER_PROFILE_SKIP_INITIAL_REFRESH, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_SEARCH_TARA, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_SKILL_DETAIL_USER_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_MAIN_TAB, applicationContext)
}

/**
 * Stores a main tab route; mainTab goes to saveValue as given, with no blank check.
 */
internal suspend fun DebugActivity.savePendingAiTestMainTabRoute(mainTab: String?) {
    val applicationContext = this.applicationContext
    applicationContext.saveValue(KEY_AI_TEST_ROUTE_MAIN_TAB, mainTab)
    removeValue(KEY_AI_TEST_ROUTE_IM3_SESSION_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_TARGET_USER_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_DRAFT_TEXT, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_FULL_SCREEN, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_OPEN_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_OPEN_BY_INBOX_ITEM_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_TITLE, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_BOX_ITEM_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_USER_PROFILE_USER_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_USER_PROFILE_SKIP_INITIAL_REFRESH, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_SEARCH_TARA, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_SKILL_DETAIL_USER_ID, applicationContext)
}

/**
 * Stores a route that opens a chat by target user id and shares the draft and full-screen keys
 * with the session route.
 */
internal suspend fun DebugActivity.savePendingAiTestIm3TargetRoute(
    targetUserId: String,
    draftText: String?,
    fullScreen: Boolean
) {
    val applicationContext = this.applicationContext
    applicationContext.saveValue(KEY_AI_TEST_ROUTE_IM3_TARGET_USER_ID, targetUserId)
    applicationContext.saveValue(KEY_AI_TEST_ROUTE_IM3_FULL_SCREEN, fullScreen)
    // The session id is removed here, which mirrors the session route's removal of the target id.
    removeValue(KEY_AI_TEST_ROUTE_IM3_SESSION_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_OPEN_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_OPEN_BY_INBOX_ITEM_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_TITLE, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_BOX_ITEM_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_USER_PROFILE_USER_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_USER_PROFILE_SKIP_INITIAL_REFRESH, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_SEARCH_TARA, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_SKILL_DETAIL_USER_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_MAIN_TAB, applicationContext)
    // The draft is handled last; no other step touches the draft key, so this position does not
    // change what ends up stored.
    draftText
        ?.takeIf { !it.isNullOrBlank() }
        ?.let { applicationContext.saveValue(KEY_AI_TEST_ROUTE_IM3_DRAFT_TEXT, it) }
        ?: removeValue(KEY_AI_TEST_ROUTE_IM3_DRAFT_TEXT, applicationContext)
}

/**
 * Stores a user profile route; the user id and the skip-refresh flag are always written together.
 */
internal suspend fun DebugActivity.savePendingAiTestUserProfileRoute(
    userProfileUserId: String,
    skipInitialRefresh: Boolean
) {
    val applicationContext = this.applicationContext
    applicationContext.saveValue(KEY_AI_TEST_ROUTE_USER_PROFILE_USER_ID, userProfileUserId)
    applicationContext.saveValue(
        KEY_AI_TEST_ROUTE_USER_PROFILE_SKIP_INITIAL_REFRESH,
        skipInitialRefresh,
    )
    removeValue(KEY_AI_TEST_ROUTE_IM3_SESSION_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_TARGET_USER_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_DRAFT_TEXT, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_FULL_SCREEN, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_OPEN_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_OPEN_BY_INBOX_ITEM_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_TITLE, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_BOX_ITEM_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_SEARCH_TARA, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_SKILL_DETAIL_USER_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_MAIN_TAB, applicationContext)
}

/**
 * Stores a skill detail route; skillDetailUserId goes to saveValue as given, with no blank check.
 */
internal suspend fun DebugActivity.savePendingAiTestSkillDetailRoute(skillDetailUserId: String?) {
    val applicationContext = this.applicationContext
    applicationContext.saveValue(KEY_AI_TEST_ROUTE_SKILL_DETAIL_USER_ID, skillDetailUserId)
    removeValue(KEY_AI_TEST_ROUTE_IM3_SESSION_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_TARGET_USER_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_DRAFT_TEXT, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_OPEN_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_OPEN_BY_INBOX_ITEM_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_TITLE, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_USER_PROFILE_USER_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_USER_PROFILE_SKIP_INITIAL_REFRESH, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_SEARCH_TARA, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_BOX_ITEM_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_MAIN_TAB, applicationContext)
}

/**
 * Stores the search route, which takes no arguments and is recorded only by the true flag.
 */
internal suspend fun DebugActivity.savePendingAiTestSearchTaraRoute() {
    val applicationContext = this.applicationContext
    applicationContext.saveValue(KEY_AI_TEST_ROUTE_SEARCH_TARA, true)
    removeValue(KEY_AI_TEST_ROUTE_IM3_SESSION_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_TARGET_USER_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_DRAFT_TEXT, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_FULL_SCREEN, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_OPEN_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_OPEN_BY_INBOX_ITEM_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_LEGACY_TITLE, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_USER_PROFILE_USER_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_USER_PROFILE_SKIP_INITIAL_REFRESH, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_IM3_BOX_ITEM_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_SKILL_DETAIL_USER_ID, applicationContext)
    removeValue(KEY_AI_TEST_ROUTE_MAIN_TAB, applicationContext)
}
