/*
 * Because the class is a (Moment) -> Boolean predicate, an instance can be passed straight to a
 * filter over moments. The owner id and guest context are fixed at construction, so one instance
 * serves a whole list.
 */
package com.torlavel.social.share.wechat

import app.profile.ConversationVisibility
import app.profile.ViewerContext
import app.social.model.Moment
import com.torlavel.social.model.MomentStatus

// Keeps the owner's public moments that the guest is allowed to see.
private class PublicMomentFilter(
    private val normalizedOwnerUserId: String,
    private val guestContext: ViewerContext.GuestProfile,
) : (Moment) -> Boolean {
    override fun invoke(moment: Moment): Boolean {
        // Since && short-circuits, the visibility check runs only for moments that belong to the
        // owner and are public.
        return moment.userId.asTrimmedString() == normalizedOwnerUserId &&
            moment.status == MomentStatus.Public.value &&
            ConversationVisibility.canViewConversation(
                normalizedOwnerUserId,
                moment.riskInfo,
                guestContext,
            )
    }
}
