/*
 * Searches the NavController back stack, newest entry first, for a readonly legacy conversation
 * route that matches either a history entry's ids or another route's fields. Both functions decode
 * each entry's arguments into LegacyConversationReadonlyRoute and return the first match, or null
 * if none matches.
 */
package com.torlavel.social.ui.navigation

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.serialization.decodeArguments
import com.torlavel.social.viewmodel.conversation.ConversationLegacyHistoryEntry

@SuppressLint("RestrictedApi")
internal fun NavController.findLegacyHistoryRoute(
    historyEntry: ConversationLegacyHistoryEntry
): LegacyConversationReadonlyRoute? {
    // Blank session ids become null, so a non-inbox route never matches on an empty session id.
    val sessionId = historyEntry.sessionId?.takeIf { it.isNotBlank() }
    val legacyInboxId = historyEntry.legacyInboxItemId.takeIf { it.isNotBlank() }

    // Reversing puts the newest entry first, and the lazy sequence stops decoding once a match is
    // found.
    return currentBackStack.value
        .asReversed()
        .asSequence()
        // Back stack entries whose arguments don't decode as a readonly route are skipped.
        .mapNotNull { backStackEntry ->
            runCatching {
                // Decoding uses the destination's declared argument types, and an entry without
                // arguments decodes from an empty Bundle.
                LegacyConversationReadonlyRoute.serializer().decodeArguments(
                    backStackEntry.arguments ?: Bundle(),
                    backStackEntry.destination.arguments.mapValues { it.value.type }
                )
            }.getOrNull()
        }
        .firstOrNull { route ->
            if (route.openByInboxItemId) {
                // Inbox-opened routes compare against the inbox item id, and the others against
                // the session id.
                route.legacyOpenId == legacyInboxId
            } else {
                sessionId != null && route.legacyOpenId == sessionId
            }
        }
}

@SuppressLint("RestrictedApi")
internal fun NavController.findLegacyReadonlyRoute(
    route: LegacyConversationReadonlyRoute
): LegacyConversationReadonlyRoute? {
    // In the match below, a blank return session id and a null one count as equal.
    return currentBackStack.value
        .asReversed()
        .asSequence()
        .mapNotNull { backStackEntry ->
            runCatching {
                LegacyConversationReadonlyRoute.serializer().decodeArguments(
                    backStackEntry.arguments ?: Bundle(),
                    backStackEntry.destination.arguments.mapValues { it.value.type }
                )
            }.getOrNull()
        }
        .firstOrNull { candidate ->
            candidate.legacyOpenId == route.legacyOpenId &&
                candidate.openByInboxItemId == route.openByInboxItemId &&
                candidate.returnToConversationSessionId?.takeIf(String::isNotBlank) ==
                    route.returnToConversationSessionId?.takeIf(String::isNotBlank)
        }
}
