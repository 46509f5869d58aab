package com.torlavel.social.ui.navigation

import com.torlavel.social.model.conversation.LegacyConversationReadonlyHeaderKind
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization encodes every property, so ConversationDetailSource and the header kind
 * must be serializable too; only legacyOpenId lacks a default, so callers can pass just that id.
 */
@Serializable
data class LegacyConversationReadonlyRoute(
    val legacyOpenId: String,
    val openByInboxItemId: Boolean = false,
    val title: String? = null,
    val fullScreen: Boolean = true,
    val headerKind: LegacyConversationReadonlyHeaderKind = LegacyConversationReadonlyHeaderKind.Message,
    val returnToConversationSessionId: String? = null,
    val searchTargetMessageId: String? = null,
    val searchTargetSeq: Long? = null,
    val source: ConversationDetailSource? = null,
) {
    /**
     * The empty companion lets extension functions be declared on it and called on the class name.
     */
    companion object
}
