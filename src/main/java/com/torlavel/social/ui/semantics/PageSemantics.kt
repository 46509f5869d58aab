/*
 * Builds content descriptions for accessibility and UI tests. The modifiers and the anchor
 * composable set a node's contentDescription. The helper functions turn conversation list items,
 * unread badges and the close-button state into fixed English strings, and return null where
 * nothing should be described.
 */
package com.torlavel.social.ui.semantics

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.torlavel.social.model.conversation.ConversationBadge
import com.torlavel.social.model.conversation.InboxType
import com.torlavel.social.viewmodel.conversation.ConversationListItem

/**
 * Draws nothing itself: an otherwise empty Box whose only role is to carry the description, sized
 * and placed by the passed modifier.
 */
@Composable
fun SemanticsAnchor(contentDescription: String, modifier: Modifier = Modifier) {
    Box(modifier = modifier.semantics { this.contentDescription = contentDescription })
}

/** Sets the description as the node's content description, for accessibility and UI tests. */
fun Modifier.requireDescription(description: String): Modifier = semantics {
    contentDescription = description
}

/**
 * Sets the same contentDescription property as requireDescription and stateSemantics; only the
 * function name separates page labels from state labels.
 */
fun Modifier.pageSemantics(page: String): Modifier = semantics {
    contentDescription = page
}

fun Modifier.stateSemantics(state: String): Modifier = semantics {
    contentDescription = state
}

/**
 * Returns null when hasDelivery is false; otherwise it returns one fixed label.
 */
fun closeButtonDescription(hasDelivery: Boolean): String? =
    if (hasDelivery) "TaraNet moment status settings close button" else null

fun ConversationListItem.describeMessageEntry(): String {
    // Every item subtype maps to a fixed label, and MixedEntry is further split on its inboxType.
    val base = when (this) {
        is ConversationListItem.MainTaraEntry -> "Message home main Tara entry"
        is ConversationListItem.HelpingAggregateEntry -> "Message home Tara helping aggregate entry"
        is ConversationListItem.ConversationEntry -> "Message home conversation row"
        is ConversationListItem.MixedEntry -> when (inboxType) {
            InboxType.TaraHelpBox -> "Message home Tara help entry"
            InboxType.InteractionBox -> "Message home interaction notification entry"
            InboxType.DailyFortune -> "Message home daily lucky entry"
            InboxType.SystemNotificationBox -> "Message home system notification entry"
            else -> "Message home conversation row"
        }
        is ConversationListItem.LegacyDivider -> "Message home legacy conversation divider"
        is ConversationListItem.LegacyRow -> "Message home legacy conversation row"
    }
    // listOfNotNull drops the null and leaves one element, so the result equals base, e.g.
    // "Message home legacy conversation row".
    return listOfNotNull(base, null).joinToString(" ")
}

/**
 * CountBadge gets one label whatever its number; HiddenBadge returns null, so a hidden badge gets
 * no description.
 */
fun ConversationBadge.UnreadBadge.describeUnreadBadge(): String? = when (this) {
    is ConversationBadge.UnreadBadge.CountBadge -> "Message home unread number badge"
    ConversationBadge.UnreadBadge.DotBadge -> "Message home unread dot badge"
    ConversationBadge.UnreadBadge.HiddenBadge -> null
}
