/*
 * Turns interaction notifications into display rows. distinctByInteractionId drops repeated
 * interaction keys, and markUnread maps the remaining items to row models. seenStableKeys is state
 * shared with markUnread: any key added to it keeps a matching row unread. rows and
 * hasPendingRefresh are held here, but neither of these methods reads them.
 */
package com.torlavel.social.viewmodel.interaction

import app.notification.InteractionNotification
import app.notification.toInteractionKey

class InteractionRowMapper {
    var rows: List<InteractionNotification> = emptyList()
    var hasPendingRefresh: Boolean = false

    val seenStableKeys = LinkedHashSet<String>()

    fun distinctByInteractionId(
        items: List<InteractionNotification>
    ): ArrayList<InteractionNotification> {
        // add returns false for a key already present, so the earliest item in list order wins;
        // for example, keys A, B, A give [A, B].
        val identities = HashSet<String>()
        val distinctItems = ArrayList<InteractionNotification>()
        items.forEach { item ->
            if (identities.add(item.toInteractionKey())) {
                distinctItems.add(item)
            }
        }
        return distinctItems
    }

    fun markUnread(
        sourceRows: ArrayList<InteractionNotification>
    ): ArrayList<InteractionNotificationRowUiModel> {
        // Sized to the input because each source item yields exactly one row.
        val rows = ArrayList<InteractionNotificationRowUiModel>(sourceRows.size)
        sourceRows.forEach { source ->
            var row = InteractionNotificationRowUiModel(
                stableKey = source.toInteractionKey(),
                publicationKey = source.interactionId,
                interactionType = source.interactionType,
                actorUserId = source.actor.userId,
                actorNickname = source.actor.nickname,
                actorAvatarUrl = source.actor.avatarUrl,
                targetEntryId = source.target.entryId,
                text = source.text,
                hasUnread = source.hasUnread,
                createTimeMs = source.createTimeMs,
                updateTimeMs = source.updateTimeMs,
                momentPreview = source.target.moment ?: source.target.followMoment,
                publicationHasUnread = source.hasUnread
            )
            // Rows whose key is in seenStableKeys are shown as unread even when reported as read.
            if (!row.hasUnread && row.stableKey in seenStableKeys) {
                // copy changes only the row flag, so publicationHasUnread keeps the source's false
                // value.
                row = row.copy(hasUnread = true)
            }
            rows.add(row)
        }
        return rows
    }
}
