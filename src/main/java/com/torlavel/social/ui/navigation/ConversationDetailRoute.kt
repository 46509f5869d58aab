/*
 * Bundles the arguments for opening a conversation detail screen into one serializable value,
 * where every property is optional so callers set only the identifiers and flags they have.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so the no-argument form is valid: all nullable fields null, flags
 * false, and fullScreen true; on decoding, omitted fields take these defaults.
 */
@Serializable
data class ConversationDetailRoute(
    val sessionId: String? = null,
    val inboxItemId: String? = null,
    val targetUserId: String? = null,
    val fullScreen: Boolean = true,
    val fallbackTitle: String? = null,
    val draftText: String? = null,
    val draftSkillColor: String? = null,
    val autoConnectTypewriterText: String? = null,
    val sourceContextType: Int? = null,
    val sourceContextId: String? = null,
    val autoConnectReplyToTargetEntryType: Int? = null,
    val autoConnectReplyToTargetId: String? = null,
    val autoConnectReplyToSubTargetId: String? = null,
    val autoConnectReplyToPreviewText: String? = null,
    val initialTaraEntitlementType: Int? = null,
    val autoConnectRunId: String? = null,
    val autoConnectTargetUserId: String? = null,
    val isMainTaraAgentChat: Boolean = false,
    val searchTargetMessageId: String? = null,
    val searchTargetSeq: Long? = null,
    val source: ConversationDetailSource? = null,
    val focusInputOnEntry: Boolean = false,
    val sessionUserId: String? = null,
    val isGroup: Boolean = false,
    val fromMyTara: Boolean = false,
    val platform: Int? = null,
    val shouldFallbackUserProfileToMainTara: Boolean = false,
    val snapshotId: String? = null,
    val momentId: String? = null,
    val skillId: String? = null,
) {
    companion object {
        const val KEY_FULL_SCREEN = "fullScreen"
    }
}
