package com.torlavel.social.viewmodel.conversation

import com.torlavel.social.data.conversation.RelationshipRoomProjection
import com.torlavel.social.model.BlackType
import com.torlavel.social.model.conversation.RelationStage

/**
 * A missing projection passes. A blacklisted projection never passes. Otherwise only an
 * unresolved or unknown relation stage, or a Tara-mediated one without an address-book
 * entry, passes.
 */
fun isRoomAccessible(projection: RelationshipRoomProjection?): Boolean {
    // No projection yet is treated as accessible rather than blocked, so rooms without
    // relationship data stay open.
    if (projection == null) return true
    val blackType = projection.blackType
    // A null black type counts as not blacklisted; only a value other than None blocks.
    if (blackType != null && blackType != BlackType.None.value) return false
    // A stage value matching no enum entry yields null, which passes; new server stages therefore
    // open the room.
    val relationStage = RelationStage.values().firstOrNull {
        it.value == projection.relationStage
    }
    return relationStage == null ||
        relationStage == RelationStage.Unknown ||
        (relationStage == RelationStage.TaraMediated && projection.addedAddressBook == null)
}
