/*
 * Marks an owner's interaction or system notifications read through the DAO call that matches the
 * given kind.
 */
package com.torlavel.social.data.interaction

import com.torlavel.social.model.interaction.NotificationKind

internal suspend fun NotificationDetailRepository.markKindRead(
    kind: NotificationKind,
    ownerUserId: String,
) {
    // Any other kind reaches else and changes nothing.
    when (kind) {
        NotificationKind.Interaction -> dao.markInteractionsRead(ownerUserId)
        NotificationKind.System -> dao.markSystemsRead(ownerUserId)
        else -> Unit
    }
}
